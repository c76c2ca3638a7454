/*
 * Supplies a single shared click callback that ignores every click. It is used where the
 * verification UI API needs a callback but no action is wanted.
 */
package com.dratavia.abc.nlogin;

import android.content.Context;
import android.view.View;

import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;

final class NoOpClickCallback implements JVerifyUIClickCallback {
   public static final NoOpClickCallback INSTANCE = new NoOpClickCallback();

   @Override
   public final void onClicked(Context context, View view) {
   }
}
