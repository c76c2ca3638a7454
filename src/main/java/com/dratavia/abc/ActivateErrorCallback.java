/*
 * Error consumer for the ad activation request: accept casts the error to Throwable and then
 * discards it.
 */
package com.dratavia.abc;

import io.reactivex.functions.Consumer;

final class ActivateErrorCallback<T> implements Consumer {
   public static final ActivateErrorCallback INSTANCE = new ActivateErrorCallback<>();

   @Override
   public void accept(Object error) {
      this.accept((Throwable) error);
   }

   public final void accept(Throwable it) {
   }
}
