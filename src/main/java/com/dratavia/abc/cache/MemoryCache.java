/*
 * Keeps values as Gson JSON strings in a byte-weighted LRU cache.
 */
package com.dratavia.abc.cache;

import android.util.LruCache;

import com.google.gson.Gson;

public final class MemoryCache {
   private LruCache<String, String> lruCache;

   public <T> void put(String key, T value) {
      // Null values are skipped rather than serialised.
      if(value != null) {
         LruCache<String, String> cache = this.lruCache;
         if(cache != null) {
            cache.put(key, (new Gson()).toJson(value));
         }
      }
   }

   public MemoryCache() {
      // One eighth of the maximum heap, in bytes: for example, 268,435,456 / 8 = 33,554,432.
      int maxMemory = (int)Runtime.getRuntime().maxMemory() / 8;
      this.lruCache = new LruByteSizer(maxMemory, maxMemory);
   }
}
