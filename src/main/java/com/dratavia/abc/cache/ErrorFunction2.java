/*
 * Turns a two-argument error callback into the one-argument form that getFromDisk expects by
 * fixing the flag to true. Callers of getCacheThenRemote therefore see disk-read errors marked as
 * cache errors; arity 1 matches the single Throwable that invoke takes.
 */
package com.dratavia.abc.cache;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ErrorFunction2 extends Lambda implements Function1 {
   final Function2 onError;

   @Override
   public Object invoke(Object value) {
      this.handleError((Throwable)value);
      return Unit.INSTANCE;
   }

   public final void handleError(Throwable it) {
      if(this.onError != null) {
         Function2 callback = this.onError;
         Boolean fromCache = Boolean.valueOf(true);
         callback.invoke(it, fromCache);
      }

   }

   ErrorFunction2(Function2 onError) {
      super(1);
      this.onError = onError;
   }
}
