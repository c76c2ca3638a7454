/*
 * Receives one-click login auth page events from the verify SDK and ignores every one of them.
 */
package com.dratavia.abc;

import cn.jiguang.verifysdk.api.AuthPageEventListener;

public final class AuthPageListener extends AuthPageEventListener {
   AuthPageListener() {
   }

   @Override
   public void onEvent(int code, String message) {
   }
}
