/*
 * Keeps one shared serialized PublishSubject. post() pushes events into it, and doSubscribe()
 * filters them by class and delivers on the main thread. Each subscription is filed in a
 * CompositeDisposable keyed by that class, so unSubscribe(class) disposes the whole group at once.
 */
package com.dratavia.rx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event bus: post() hands an event to every doSubscribe() of its class, on the main thread;
 * unSubscribe(class) drops all subscriptions made for that class.
 */
public final class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    /**
     * Serialized, so post() may be called from any thread.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Class<?>, CompositeDisposable> subscriptions = new HashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        // A PublishSubject keeps nothing: an event posted before its class has subscribers is
        // lost.
        bus.onNext(event);
    }

    public synchronized <T> Disposable doSubscribe(Class<T> type, Consumer<? super T> consumer) {
        // After an error in a consumer, that subscription ends and only its stack trace is
        // printed.
        Disposable disposable = bus.ofType(type).observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, Throwable::printStackTrace);
        CompositeDisposable group = subscriptions.get(type);
        if (group == null) {
            group = new CompositeDisposable();
            subscriptions.put(type, group);
        }
        group.add(disposable);
        return disposable;
    }

    public synchronized void unSubscribe(Class<?> type) {
        // Removing before disposing means a later doSubscribe for the class starts a new group.
        CompositeDisposable group = subscriptions.remove(type);
        if (group != null) {
            group.dispose();
        }
    }
}
