package com.dratavia.abc.view;

import com.github.florent37.viewanimator.AnimationListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Wraps a callback for animatePulse. onStop() runs it and skips null.
 */
final class AnimatorEndAction
  implements AnimationListener.Stop
{
  final Function0<Unit> callback;
  
  AnimatorEndAction(Function0<Unit> callback)
  {
    this.callback = callback;
  }
  
  @Override
  public final void onStop()
  {
    if (callback != null) {
      callback.invoke();
    }
  }
}
