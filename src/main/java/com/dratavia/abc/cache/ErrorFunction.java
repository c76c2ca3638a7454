/*
 * Adapts a nullable one-argument error callback into a Kotlin Function1 returning Unit, which
 * getWithFallback hands to loadFromSource. When onError is null, every error becomes a no-op.
 */
package com.dratavia.abc.cache;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ErrorFunction extends Lambda implements Function1 {
   final Function1 onError;

   @Override
   public Object invoke(Object value) {
      this.handleError((Throwable)value);
      return Unit.INSTANCE;
   }

   public final void handleError(Throwable it) {
      if(this.onError != null) {
         this.onError.invoke(it);
      }

   }

   ErrorFunction(Function1 onError) {
      super(1);
      this.onError = onError;
   }
}
