/*
 * Lazy initializer for AppCache's disk cache: the shared instance is a zero-argument Kotlin
 * function whose invoke builds a new DiskCache each time it is called.
 */
package com.dratavia.abc.cache;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DiskCacheFactory extends Lambda implements Function0 {
   public static final DiskCacheFactory instance;

   @Override
   public Object invoke() {
      return this.create();
   }

   public final DiskCache create() {
      return new DiskCache();
   }

   DiskCacheFactory() {
      super(0);
   }

   static {
      instance = new DiskCacheFactory();
   }
}
