/*
 * Declares optional success and failure hooks with empty defaults, plus one static registry shared
 * by all implementations. Callers add and remove callbacks through register and unregister.
 */
package com.dratavia.abc.nlogin;

public interface AuthCallback {
   /** The callbacks of the pages that are showing (NameFragment registers itself). */
   java.util.Set<AuthCallback> REGISTERED = new java.util.LinkedHashSet<>();

   static void register(AuthCallback callback) {
      REGISTERED.add(callback);
   }

   static void unregister(AuthCallback callback) {
      REGISTERED.remove(callback);
   }

   default void onFailure() {
   }

   default void onSuccess() {
   }

   public static final class DefaultImpls {
      public static void onFailure(AuthCallback callback) {
      }

      public static void onSuccess(AuthCallback callback) {
      }
   }
}
