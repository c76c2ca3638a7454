/*
 * A shared RxJava Consumer for error callbacks that prints each received Throwable's stack trace.
 */
package com.dratavia.abc.nhome.fragment;

import io.reactivex.functions.Consumer;


final class ErrorLogConsumer<T> implements Consumer {
   public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

   @Override
   public void accept(Object value) {
      // Any value that is not a Throwable fails this cast.
      this.logError((Throwable)value);
   }

   public final void logError(Throwable error) {
      error.printStackTrace();
   }
}
