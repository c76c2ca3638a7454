/*
 * A shared no-op Callable: call runs the empty invokeAction and returns Kotlin's Unit singleton,
 * never a meaningful value.
 */
package com.dratavia.abc.nhome.dialog;

import kotlin.Unit;

import java.util.concurrent.Callable;

final class DismissCallable<V> implements Callable {
   public static final DismissCallable INSTANCE = new DismissCallable();

   public final void invokeAction() {
   }

   @Override
   public Object call() {
      this.invokeAction();
      return Unit.INSTANCE;
   }
}
