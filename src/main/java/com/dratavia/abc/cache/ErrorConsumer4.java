/*
 * RxJava error handler for the source subscription in getCacheThenRemote. It reports each
 * throwable with a false flag, which marks the error as not coming from the disk read.
 */
package com.dratavia.abc.cache;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function2;

final class ErrorConsumer4 implements Consumer {
   final Function2 onError;

   ErrorConsumer4(Function2 onError) {
      this.onError = onError;
   }

   @Override
   public void accept(Object value) {
      this.handleError((Throwable)value);
   }

   public final void handleError(Throwable it) {
      Function2 callback = this.onError;
      if(callback != null) {
         Boolean fromCache = Boolean.valueOf(false);
         callback.invoke(it, fromCache);
      }

   }
}
