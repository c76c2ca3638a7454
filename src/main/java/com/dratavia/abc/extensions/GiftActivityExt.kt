@file:JvmName("GiftActivityExt")
package com.dratavia.abc.extensions

import android.content.Context
import android.view.View
import androidx.annotation.DimenRes
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

// View, context and Rx helpers of the treasure-map screen (abc gift.GiftActivity).

fun View.gone() { visibility = View.GONE }

fun View.visible() { visibility = View.VISIBLE }

fun Context.toast(msg: String?) = showToast(msg)

fun Context.density(): Float = resources.displayMetrics.density

fun Context.dimen(@DimenRes id: Int): Float = resources.getDimension(id)

fun Disposable.addTo(bag: CompositeDisposable): Disposable = also { bag.add(it) }

/** Code 200 runs [successAction], 499 (login lost) [reLoginAction]; any other code shows the server error. */
fun Context.processCode(code: Int, reLoginAction: (() -> Unit)? = null, successAction: (() -> Unit)? = null) {
    when (code) {
        200 -> successAction?.invoke()
        499 -> reLoginAction?.invoke()
        else -> showToast("服务器异常")
    }
}

/** Subscribes with [next] (and [error]); the subscription is kept in [bag], which the screen disposes. */
fun <T> Observable<T>.subscribeWithConsumerAutoDispose(context: Context?, bag: CompositeDisposable, next: ((T) -> Unit)?, error: (() -> Unit)?) =
    subscribeWithBag(context, bag, next, error)
