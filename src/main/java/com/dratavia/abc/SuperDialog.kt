/*
 * A DialogFragment whose whole setup lives in a Builder. Builder.show hands itself to a new
 * fragment under its layout tag, onCreateView inflates that layout, and onViewCreated applies
 * cancelable, runs initView and subscribes to the observable on the main thread. A dismissal from
 * any cause disposes that subscription and fires the dismiss listener.
 */
package com.dratavia.abc

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * A dialog made from one layout (Builder): the caller fills its views in initView. With an
 * observable it stays up until that completes or fails, hands the last item or the error to
 * complete, and closes. Shown under the tag of its layout id, so one layout shows once.
 */
class SuperDialog : DialogFragment() {
    private var builder: Builder? = null
    private var disposable: Disposable? = null
    /**
     * Newest item from the observable, which complete receives on normal completion, so an
     * observable that emits nothing completes with (null, null).
     */
    private var last: Any? = null

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The builder is set only by Builder.show and is not saved, so a fragment the system
        // recreates on its own has none and closes itself without a view.
        val b = builder ?: return null.also { dismissAllowingStateLoss() }
        return inflater.inflate(b.layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = builder ?: return
        isCancelable = b.cancelable
        b.initView?.invoke(this, b)
        // Without an observable nothing is subscribed, and the dialog stays until it is dismissed
        // or cancelled.
        disposable = b.observable?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ last = it }, {
            b.complete?.invoke(null, it)
            dismissAllowingStateLoss()
        }, {
            b.complete?.invoke(last, null)
            dismissAllowingStateLoss()
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Because of this dispose, a dialog cancelled before its observable ends never calls
        // complete.
        disposable?.dispose()
        builder?.dismissListener?.invoke()
    }

    class Builder(private val activity: FragmentActivity) {
        var layoutId: Int = 0
            private set
        var cancelable: Boolean = true
            private set
        internal var initView: ((SuperDialog, Builder) -> Unit)? = null
        internal var observable: Observable<*>? = null
        internal var complete: ((Any?, Throwable?) -> Unit)? = null
        internal var dismissListener: (() -> Unit)? = null
        private var shown: SuperDialog? = null

        fun setLayoutId(layoutId: Int) = apply { this.layoutId = layoutId }

        internal var style = STYLE_NORMAL

        /** A dialog without a title bar. */
        fun setDefaultStyle() = apply { style = STYLE_NO_TITLE }

        /** Without the dialog frame: the layout draws its own. */
        fun setNotFloat() = apply { style = STYLE_NO_FRAME }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setInitView(initView: (SuperDialog, Builder) -> Unit) = apply { this.initView = initView }

        fun setObservable(observable: Observable<*>?, complete: ((Any?, Throwable?) -> Unit)?) = apply {
            this.observable = observable
            this.complete = complete
        }

        fun setDismissListener(listener: () -> Unit) = apply { this.dismissListener = listener }

        fun show(): SuperDialog {
            (activity.supportFragmentManager.findFragmentByTag(layoutId.toString()) as? SuperDialog)?.let {
                shown = it
                return it
            }
            val dialog = SuperDialog()
            dialog.builder = this
            // The style must be set before show creates the dialog, and theme 0 keeps the style's
            // default theme.
            dialog.setStyle(style, 0)
            shown = dialog
            dialog.show(activity.supportFragmentManager, layoutId.toString())
            return dialog
        }

        fun show2() = show()

        fun dismiss() {
            // This closes only the dialog that this builder's show last returned, and does nothing
            // if show was never called.
            shown?.dismissAllowingStateLoss()
        }
    }
}
