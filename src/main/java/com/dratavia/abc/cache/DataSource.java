/*
 * Abstract provider of the Observable that AppCache reads for a key; a null result is tolerated.
 */
package com.dratavia.abc.cache;

import io.reactivex.Observable;

public abstract class DataSource<T> {
   public abstract Observable<T> get(String key, Class<T> clazz);
}
