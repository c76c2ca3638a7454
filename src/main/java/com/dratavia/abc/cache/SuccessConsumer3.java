/*
 * RxJava onNext handler for the disk read in getFromDisk. In getCacheThenRemote its callback is a
 * SuccessFunction2, so values arrive flagged true.
 */
package com.dratavia.abc.cache;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class SuccessConsumer3<T> implements Consumer<T> {
   final Function1 onSuccess;

   SuccessConsumer3(Function1 onSuccess) {
      this.onSuccess = onSuccess;
   }

   @Override
   public final void accept(T it) {
      this.onSuccess.invoke(it);
   }
}
