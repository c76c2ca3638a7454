/*
 * Success consumer for the ad activation request, built with the login type. For type 1 it writes
 * AppConfig's pending type back with its current value, and for other types it does nothing.
 */
package com.dratavia.abc;

import com.dratavia.abc.bean.NetResult;

import io.reactivex.functions.Consumer;

final class ActivateSuccessCallback<T> implements Consumer {
   final int type;

   @Override
   public void accept(Object result) {
      this.accept((NetResult<Object>) result);
   }

   public final void accept(NetResult<Object> it) {
      if (this.type == 1) {
         AppConfig.setPendingType(AppConfig.getPendingType());
      }

   }

   ActivateSuccessCallback(int type) {
      this.type = type;
   }
}
