/*
 * doOnNext side effect that passes each non-null source value to the singleton's disk cache
 * through saveAsync, under the captured key.
 */
package com.dratavia.abc.cache;

import io.reactivex.functions.Consumer;

final class PutToDiskConsumer<T> implements Consumer<T> {
   final String key;

   PutToDiskConsumer(String key) {
      this.key = key;
   }

   @Override
   public final void accept(T it) {
      if(it != null) {
         AppCache.getDiskCache(AppCache.instance).saveAsync(this.key, it);
      }

   }
}
