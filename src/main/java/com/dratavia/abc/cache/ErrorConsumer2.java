/*
 * RxJava error handler for the source subscription in loadFromSource, forwarding the throwable to
 * its callback; when the callback is null the error is dropped.
 */
package com.dratavia.abc.cache;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class ErrorConsumer2 implements Consumer {
   final Function1 onError;

   ErrorConsumer2(Function1 onError) {
      this.onError = onError;
   }

   @Override
   public void accept(Object value) {
      this.handleError((Throwable)value);
   }

   public final void handleError(Throwable it) {
      Function1 callback = this.onError;
      if(callback != null) {
         callback.invoke(it);
      }

   }
}
