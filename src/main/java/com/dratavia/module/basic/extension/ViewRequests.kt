package com.dratavia.module.basic.extension

import android.view.View
import android.widget.ImageView
import androidx.core.view.doOnAttach
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import util.AppLog

// Requests that belong to a view: they run in the scope of the screen that shows the view, with or
// without the loading overlay (showLoadingView), and report a failure instead of throwing it.

private val View.requestScope: CoroutineScope
    get() = findViewTreeLifecycleOwner()?.lifecycleScope ?: MainScope()

/** Runs [block] for this view; a failure goes to [onError]. */
fun View.launchSafely(onError: (Throwable) -> Unit, block: suspend () -> Unit): Job = requestScope.launch {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        onError(t)
    }
}

/** Runs [block] under the loading overlay (with retry) when [showLoading], else plainly; failures are logged. */
fun View.launchWithLoading(showLoading: Boolean = true, block: suspend () -> Unit) {
    if (showLoading) showLoadingView({ AppLog.log(it) }, net = block) else launchSafely({ AppLog.log(it) }, block)
}

fun View.withLoading(block: suspend () -> Unit) = launchWithLoading(true, block)

/** [loadingType] -1 runs without the overlay; [failure] receives a failed request. */
fun View.requestData(failure: (Throwable) -> Unit, loadingType: Int = 0, block: suspend () -> Unit) {
    if (loadingType == -1) launchSafely(failure, block) else showLoadingView(failure, net = block)
}

/** Runs [block] once the view is attached to a window (at once when it already is). */
fun View.launchWhenAttached(block: suspend () -> Unit) = doOnAttach { launchSafely({ AppLog.log(it) }, block) }

/** Each click runs [block] for this view; a failure goes to [onError]. */
fun View.setSuspendClickListener(onError: (Throwable) -> Unit, block: suspend () -> Unit) =
    setOnClickListener { launchSafely(onError, block) }

fun View.singleClick(click: (View) -> Unit) = setDebouncedClickListener(click = click)

/** Loads a round icon. */
fun ImageView.loadIcon(url: String?) {
    Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(this)
}
