/*
 * Adapts a callback for playAnimationThen; it invokes the callback unconditionally, so a null
 * callback throws.
 */
package com.dratavia.abc.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class FinishAction
  implements Function0<Unit>
{
  final Function0<Unit> callback;
  
  FinishAction(Function0<Unit> callback)
  {
    this.callback = callback;
  }
  
  @Override
  public Unit invoke()
  {
    callback.invoke();
    return Unit.INSTANCE;
  }
}
