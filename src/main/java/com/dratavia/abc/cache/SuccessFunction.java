/*
 * Wraps the caller's one-argument success callback as a Kotlin Function1 returning Unit for
 * loadFromSource. Arity 1 is passed to the Lambda base.
 */
package com.dratavia.abc.cache;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SuccessFunction extends Lambda implements Function1 {
   final Function1 onSuccess;

   @Override
   public Object invoke(Object value) {
      this.handleSuccess(value);
      return Unit.INSTANCE;
   }

   public final void handleSuccess(Object it) {
      this.onSuccess.invoke(it);
   }

   SuccessFunction(Function1 onSuccess) {
      super(1);
      this.onSuccess = onSuccess;
   }
}
