/*
 * Reads keyed values through a disk cache, a memory cache and a caller-supplied Observable, and
 * reports them on the Android main thread through caller callbacks. Disk reads come from a lazily
 * built DiskCache, and each value they emit is also copied into a lazily built MemoryCache. Each
 * value from a source Observable is handed to the disk cache's saveAsync as it arrives. Every
 * public read subscribes on the io scheduler, observes on the main thread and puts its Disposable
 * into one shared CompositeDisposable that clear disposes and reset replaces.
 */
package com.dratavia.abc.cache;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.dratavia.abc.extensions.ExtensionsKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AppCache {
   /**
    * Kotlin Lazy holders: each cache is built by its factory on the first getValue, not when the
    * class loads.
    */
   private static final Lazy memoryCache$delegate;
   private static final Lazy diskCache$delegate;
   public static final AppCache instance;
   /**
    * Shared by every subscription made here, across all keys and requests.
    */
   private static CompositeDisposable disposables;

   private AppCache() {
   }

   public static final MemoryCache getMemoryCache(AppCache appCache) {
      return appCache.getMMemoryCache();
   }

   public static final DiskCache getDiskCache(AppCache appCache) {
      return appCache.getMDiskCache();
   }

   private final DiskCache getMDiskCache() {
      Lazy delegate = diskCache$delegate;
      return (DiskCache)delegate.getValue();
   }

   private final MemoryCache getMMemoryCache() {
      Lazy delegate = memoryCache$delegate;
      return (MemoryCache)delegate.getValue();
   }

   // Delivers the cached disk value to the callbacks and hands back the source, which refreshes the disk cache.
   private final <T> Observable<T> getFromDisk(String key, Class<T> clazz, DataSource<T> source, Function1<? super T, Unit> onSuccess, Function1<? super Throwable, Unit> onError) {
      Disposable disposable = getFromDiskSource(key, clazz).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer)(new SuccessConsumer3(onSuccess)), (Consumer)(new ErrorConsumer3(onError)));
      ExtensionsKt.addToDisposeBag(disposable, disposables);
      return this.<T>getFromSource(key, clazz, source);
   }

   /**
    * When the source returns null, nothing is subscribed and neither callback ever runs.
    */
   private final <T> void loadFromSource(String key, Class<T> clazz, DataSource<T> source, Function1<? super T, Unit> onSuccess, Function1<? super Throwable, Unit> onError) {
      Observable<T> observable = this.<T>getFromSource(key, clazz, source);
      if(observable != null) {
         observable = observable.subscribeOn(Schedulers.io());
         if(observable != null) {
            observable = observable.observeOn(AndroidSchedulers.mainThread());
            if(observable != null) {
               Disposable disposable = observable.subscribe((Consumer)(new SuccessConsumer2(onSuccess)), (Consumer)(new ErrorConsumer2(onError)));
               if(disposable != null) {
                  ExtensionsKt.addToDisposeBag(disposable, disposables);
                  return;
               }
            }
         }
      }

   }

   /**
    * Reads from disk only; each emitted value is put into the memory cache before onSuccess sees
    * it.
    */
   public final <T> void getFromCache(String key, Class<T> clazz, Function1<? super T, Unit> onSuccess, Function1<? super Throwable, Unit> onError) {
      Disposable disposable = getFromDiskSource(key, clazz).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer)(new SuccessConsumer(onSuccess)), (Consumer)(new ErrorConsumer(onError)));
      ExtensionsKt.addToDisposeBag(disposable, disposables);
   }

   /**
    * Reads nothing from disk: the Observable is wrapped in a SingleSource and passed to
    * loadFromSource, so each value reaches onSuccess after saveAsync is called for it.
    */
   public final <T> void getWithFallback(String key, Class<T> clazz, Observable<T> source, Function1<? super Throwable, Unit> onError, Function1<? super T, Unit> onSuccess) {
      this.loadFromSource(key, clazz, (DataSource)(new SingleSource(source)), (Function1)(new SuccessFunction(onSuccess)), (Function1)(new ErrorFunction(onError)));
   }

   // The boolean passed to the callbacks is true for the cached disk value and false for the source's value.
   public final <T> void getCacheThenRemote(String key, Class<T> clazz, Observable<T> source, Function2<? super Throwable, ? super Boolean, Unit> onError, Function2<? super T, ? super Boolean, Unit> onSuccess) {
      // The disk subscription already exists here even if the source turns out null. The disk and
      // source subscriptions are independent, so their callbacks can arrive in either order.
      Observable<T> observable = this.getFromDisk(key, clazz, (DataSource)(new SingleSource2(source)), (Function1)(new SuccessFunction2(onSuccess)), (Function1)(new ErrorFunction2(onError)));
      if(observable != null) {
         observable = observable.subscribeOn(Schedulers.io());
         if(observable != null) {
            observable = observable.observeOn(AndroidSchedulers.mainThread());
            if(observable != null) {
               Disposable disposable = observable.subscribe((Consumer)(new SuccessConsumer4(onSuccess)), (Consumer)(new ErrorConsumer4(onError)));
               if(disposable != null) {
                  ExtensionsKt.addToDisposeBag(disposable, disposables);
                  return;
               }
            }
         }
      }

   }

   /**
    * doOnNext runs on the io thread before observeOn passes the value on, so the memory copy
    * exists before any callback runs.
    */
   private final <T> Observable<T> getFromDiskSource(String key, Class<T> clazz) {
      Observable observable = this.getMDiskCache().observe(key, clazz).doOnNext((Consumer)(new PutToMemoryConsumer(key)));
      return observable;
   }

   /**
    * A null Observable from the DataSource is passed through unwrapped; both callers check for it.
    */
   private final <T> Observable<T> getFromSource(String key, Class<T> clazz, DataSource<T> source) {
      Observable<T> result;
      Observable<T> observable = source.get(key, clazz);
      if(observable != null) {
         result = observable.doOnNext((Consumer)(new PutToDiskConsumer(key)));
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Installs a new bag without disposing the old one.
    */
   public final void reset() {
      disposables = new CompositeDisposable();
   }

   /**
    * A disposed CompositeDisposable cannot be reopened, so reset must install a new bag before
    * later subscriptions are tracked in a live one.
    */
   public final void clear() {
      disposables.dispose();
      disposables.clear();
   }

   static {
      // Only the factories are recorded here; no cache is constructed until first use.
      instance = new AppCache();
      memoryCache$delegate = LazyKt.lazy(MemoryCacheFactory.instance);
      diskCache$delegate = LazyKt.lazy(DiskCacheFactory.instance);
      disposables = new CompositeDisposable();
   }
}
