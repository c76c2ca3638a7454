/*
 * Adapts a callback for playAnimationThen in playShowEffect, skipping the call when the callback
 * is null.
 */
package com.dratavia.abc.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class ShowEndAction
  implements Function0<Unit>
{
  final Function0<Unit> callback;
  
  ShowEndAction(Function0<Unit> callback)
  {
    this.callback = callback;
  }
  
  @Override
  public Unit invoke()
  {
    if (callback != null) {
      callback.invoke();
    }
    return Unit.INSTANCE;
  }
}
