package com.dratavia.abc.nlogin;

public interface AuthCallback {
   default void onFailure() {
   }

   default void onSuccess() {
   }

   /**
    * The default bodies are empty, so relying on them gives no-ops.
    */
   public static final class DefaultImpls {
      public static void onFailure(AuthCallback callback) {
      }

      public static void onSuccess(AuthCallback callback) {
      }
   }
}
