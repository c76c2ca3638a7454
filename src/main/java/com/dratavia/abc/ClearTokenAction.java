/*
 * Singleton Kotlin no-argument function that sets AppConfig's token to an empty string.
 * BaseActivity hands it to the pending-link handler that runs on each resume.
 */
package com.dratavia.abc;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClearTokenAction extends Lambda implements Function0 {
   public static final ClearTokenAction INSTANCE = new ClearTokenAction();

   @Override
   public Object invoke() {
      this.clearToken();
      return Unit.INSTANCE;
   }

   public final void clearToken() {
      AppConfig.setToken("");
   }

   ClearTokenAction() {
      super(0);
   }
}
