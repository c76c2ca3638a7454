package com.dratavia.abc.view;

import com.github.florent37.viewanimator.b_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Wraps a callback for animatePulse. a() runs it and skips null.
 */
final class AnimatorEndAction
  implements b_2.b_3
{
  final Function0<Unit> callback;
  
  AnimatorEndAction(Function0<Unit> callback)
  {
    this.callback = callback;
  }
  
  @Override
  public final void a()
  {
    if (callback != null) {
      callback.invoke();
    }
  }
}
