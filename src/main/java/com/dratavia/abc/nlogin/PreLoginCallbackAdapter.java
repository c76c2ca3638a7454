/*
 * Adapts the SDK's pre-login listener to a two-argument function. The result code (boxed to an
 * Integer) and the content are passed on unchanged.
 */
package com.dratavia.abc.nlogin;

import cn.jiguang.verifysdk.api.PreLoginListener;

import kotlin.jvm.functions.Function2;

final class PreLoginCallbackAdapter implements PreLoginListener {
   private final Function2 callback;

   PreLoginCallbackAdapter(Function2 callback) {
      this.callback = callback;
   }

   @Override
   public final void onResult(int code, String content) {
      this.callback.invoke(code, content);
   }
}
