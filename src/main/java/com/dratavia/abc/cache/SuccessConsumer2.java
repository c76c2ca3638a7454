/*
 * RxJava onNext handler for the source subscription in loadFromSource. It has no null check, so
 * the callback must be non-null.
 */
package com.dratavia.abc.cache;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class SuccessConsumer2<T> implements Consumer<T> {
   final Function1 onSuccess;

   SuccessConsumer2(Function1 onSuccess) {
      this.onSuccess = onSuccess;
   }

   @Override
   public final void accept(T it) {
      this.onSuccess.invoke(it);
   }
}
