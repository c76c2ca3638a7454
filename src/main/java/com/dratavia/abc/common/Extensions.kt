package com.dratavia.abc.common

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dratavia.abc.AppConfig
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Small helpers of the settings screen: login state, server result codes, Rx subscriptions, images, visibility. */
object Extensions {
    @JvmStatic
    fun isLoggedIn(context: Context): Boolean = AppConfig.token.isNotEmpty()

    /**
     * Code 200: toast [okMsg] (if any) and run [onOk]. Code 499 (login expired) runs [onExpired]
     * when given. Any other code: toast [failMsg] (if any) and run [onFail].
     */
    @JvmStatic
    fun handleResult(context: Context, code: Int, okMsg: String?, failMsg: String?,
                     onOk: (() -> Unit)?, onExpired: (() -> Unit)?, onFail: (() -> Unit)?) {
        when {
            code == 200 -> { okMsg?.let { Toasts.show(context, it) }; onOk?.invoke() }
            code == 499 && onExpired != null -> onExpired()
            else -> { failMsg?.let { Toasts.show(context, it) }; onFail?.invoke() }
        }
    }

    @JvmStatic
    fun addTo(disposable: Disposable, bag: CompositeDisposable) {
        bag.add(disposable)
    }

    /** Subscribes [onSuccess] to [observable]; an error goes to [onError], or a toast when none. */
    @JvmStatic
    fun <T : Any> subscribeResult(observable: Observable<T>, context: Context, bag: CompositeDisposable,
                                  onSuccess: (T) -> Unit, onError: ((Throwable) -> Unit)?) {
        bag.add(observable.subscribe({ onSuccess(it) }, { e ->
            e.printStackTrace()
            onError?.invoke(e) ?: Toasts.show(context, "网络错误，请重试")
        }))
    }

    @JvmStatic
    fun loadImage(view: ImageView, url: String?, placeholder: Int, circle: Boolean) {
        var options = RequestOptions().placeholder(placeholder).error(placeholder)
        if (circle) options = options.circleCrop()
        Glide.with(view.context).load(url).apply(options).into(view)
    }

    @JvmStatic fun gone(view: View) { view.visibility = View.GONE }
    @JvmStatic fun visible(view: View) { view.visibility = View.VISIBLE }
    @JvmStatic fun invisible(view: View) { view.visibility = View.INVISIBLE }
    @JvmStatic fun setVisible(view: View, visible: Boolean) { view.visibility = if (visible) View.VISIBLE else View.GONE }
}
