package com.dratavia.abc.nhome.fragment;

import c.a.d.d_2;

import d.l_2;

@l_2
final class ErrorLogConsumer<T> implements d_2 {
   public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

   @Override
   public void accept(Object value) {
      this.logError((Throwable)value);
   }

   public final void logError(Throwable error) {
      error.printStackTrace();
   }
}
