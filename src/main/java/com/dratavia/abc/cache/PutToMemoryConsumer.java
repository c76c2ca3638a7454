/*
 * doOnNext side effect copying each value read from disk into the singleton's memory cache under
 * its key; nulls are ignored.
 */
package com.dratavia.abc.cache;

import io.reactivex.functions.Consumer;

final class PutToMemoryConsumer<T> implements Consumer<T> {
   final String key;

   PutToMemoryConsumer(String key) {
      this.key = key;
   }

   @Override
   public final void accept(T it) {
      AppCache.getMemoryCache(AppCache.instance).put(this.key, it);
   }
}
