/*
 * Fixes the flag of a two-argument success callback to true, turning it into the one-argument
 * callback to which getFromDisk delivers disk values. Callers of getCacheThenRemote can therefore
 * tell cached values from source values.
 */
package com.dratavia.abc.cache;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class SuccessFunction2 extends Lambda implements Function1 {
   final Function2 onSuccess;

   @Override
   public Object invoke(Object value) {
      this.handleSuccess(value);
      return Unit.INSTANCE;
   }

   public final void handleSuccess(Object it) {
      Function2 callback = this.onSuccess;
      Boolean fromCache = Boolean.valueOf(true);
      callback.invoke(it, fromCache);
   }

   SuccessFunction2(Function2 onSuccess) {
      super(1);
      this.onSuccess = onSuccess;
   }
}
