/*
 * RxJava onNext handler for the source subscription in getCacheThenRemote. It reports each value
 * with a false flag, marking it as not read from the disk cache.
 */
package com.dratavia.abc.cache;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function2;

final class SuccessConsumer4<T> implements Consumer<T> {
   final Function2 onSuccess;

   SuccessConsumer4(Function2 onSuccess) {
      this.onSuccess = onSuccess;
   }

   @Override
   public final void accept(T it) {
      this.onSuccess.invoke(it, Boolean.valueOf(false));
   }
}
