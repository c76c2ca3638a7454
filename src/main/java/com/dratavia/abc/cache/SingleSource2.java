/*
 * DataSource that ignores the key and class and returns its fixed Observable; getCacheThenRemote
 * uses it.
 */
package com.dratavia.abc.cache;

import io.reactivex.Observable;

public final class SingleSource2 extends DataSource {
   final Observable source;

   SingleSource2(Observable source) {
      this.source = source;
   }

   @Override
   public Observable get(String key, Class clazz) {
      return this.source;
   }
}
