package com.dratavia.abc

import io.reactivex.disposables.CompositeDisposable

/**
 * A presenter bound to its view until detach(), which drops the view and disposes the work it
 * started (compositeDisposable).
 */
abstract class BasePresenter<V : Marker>(view: V?) : Presenter {
    var view: V? = view
    val compositeDisposable = CompositeDisposable()

    override fun start() {}

    override fun stop() {}

    override fun detach() {
        view = null
        compositeDisposable.clear()
    }
}
