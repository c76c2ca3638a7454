/*
 * Lazy initializer for AppCache's memory cache; invoke builds a new MemoryCache, so its heap-based
 * capacity is computed on first access.
 */
package com.dratavia.abc.cache;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MemoryCacheFactory extends Lambda implements Function0 {
   public static final MemoryCacheFactory instance;

   @Override
   public Object invoke() {
      return this.create();
   }

   public final MemoryCache create() {
      return new MemoryCache();
   }

   MemoryCacheFactory() {
      super(0);
   }

   static {
      instance = new MemoryCacheFactory();
   }
}
