/*
 * A shared no-op Kotlin Function0: invoke runs the empty invokeAction and returns Unit.
 */
package com.dratavia.abc.nhome.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class DismissFunction extends Lambda implements Function0 {
   public static final DismissFunction INSTANCE = new DismissFunction();

   DismissFunction() {
      // Arity 0 matches Function0's zero arguments.
      super(0);
   }

   public final void invokeAction() {
   }

   @Override
   public Object invoke() {
      this.invokeAction();
      return Unit.INSTANCE;
   }
}
