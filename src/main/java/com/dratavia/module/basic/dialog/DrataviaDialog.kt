/*
 * Shows a view-binding dialog that reads all its settings from the nested builder, which build
 * links to a new dialog. onCreateView checks for a builder, and setupViews applies the backdrop,
 * runs the init callback, then starts the optional request and auto-dismiss timer. onDismiss
 * finally calls the dismiss listener. A dialog without a builder closes itself at once.
 */
package com.dratavia.module.basic.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dratavia.module.basic.extension.makeInvisible
import com.dratavia.module.basic.extension.show
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DrataviaDialog<T, VM : ViewBinding> : BaseDialog<T, VM>() {
    /**
     * Set only through setBuilder, which build calls; while null, onCreateView dismisses the
     * dialog instead of building its view.
     */
    private var builder: DrataviaDialogBuilder<T, VM>? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VM {
        // Throws if the builder or its binding factory is null.
        return builder?.createBinding(inflater, container)!!
    }

    override fun setupViews() {
        if (builder == null) dismiss()
        // Window dimming is turned off and the decor view gets a translucent black background
        // instead.
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.decorView?.setBackgroundColor(Color.parseColor("#99000000"))
        // The init callback runs first, with the stored data as receiver and this dialog as
        // argument, before any request or timer starts.
        builder?.let { builder ->
            builder.getInitView()?.let { initView -> initView(builder.getData() as T, this) }
            // The request result is discarded, and dismiss follows only a normal return. The two
            // coroutines run side by side, so a request finishing in 200 ms dismisses the dialog
            // before the 500 ms reveal.
            builder.getNetRequest()?.let {
                // Keep the dialog hidden for the first 500 ms of the request
                dialog?.window?.decorView?.makeInvisible()
                launch {
                    delay(500)
                    dialog?.window?.decorView?.show()
                }
                launch {
                    it.invoke()
                    dismiss()
                }
            }
            // Independent of any request: a delay of 3000 dismisses after 3 s, and zero or
            // negative sets no timer.
            if (builder.getDelayTime() > 0) {
                launch {
                    delay(builder.getDelayTime())
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onDestroyViewBinding() {

    }

    override fun shouldBeCancelable(): Boolean {
        return builder?.isCancelable() ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Returns an empty placeholder View instead of calling super, so no binding is requested
        // without a builder.
        if (builder == null) {
            dismissAllowingStateLoss()
            return View(context)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun setBuilder(builder: DrataviaDialogBuilder<T, VM>?) {
        this.builder = builder
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base handling, whether the request ended, the timer fired or the user
        // cancelled.
        builder?.getDismissListener()?.invoke()
    }

    /**
     * Every setter returns the builder for chaining, and build sets the binding factory.
     */
    class DrataviaDialogBuilder<T, VM : ViewBinding> {
        private var netRequest: (suspend () -> T)? = null
        private var data: T? = null
        private var initView: (T.(DrataviaDialog<T, VM>) -> Unit)? = null
        private var bindingView: ((LayoutInflater, ViewGroup?) -> VM)? = null
        private var dialog: DrataviaDialog<T, VM>? = null
        private var delayTime: Long = 0L
        private var cancelable = false
        private var dismissListener: (() -> Unit)? = null

        fun build(
            tag: String? = null,
            bindingView: (LayoutInflater, ViewGroup?) -> VM
        ): DrataviaDialog<T, VM> {
            this.bindingView = bindingView
            // Each call creates a new dialog and keeps only the latest one in dialog, while all of
            // them share this builder's settings.
            dialog = DrataviaDialog()
            dialog?.setBuilder(this)
            dialog?.setTag(tag)
            return dialog!!
        }

        fun getInitView(): (T.(DrataviaDialog<T, VM>) -> Unit)? {
            return initView
        }

        fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VM? {
            return bindingView?.invoke(inflater, container)
        }

        fun setInitView(initView: T.(DrataviaDialog<T, VM>) -> Unit): DrataviaDialogBuilder<T, VM> {
            this.initView = initView
            return this
        }

        fun setNetRequest(net: (suspend () -> T)?): DrataviaDialogBuilder<T, VM> {
            this.netRequest = net
            return this
        }

        fun getNetRequest() = netRequest

        fun setDelayTime(time: Long): DrataviaDialogBuilder<T, VM> {
            this.delayTime = time
            return this
        }

        fun setCancelable(cancelAble: Boolean): DrataviaDialogBuilder<T, VM> {
            this.cancelable = cancelAble
            return this
        }

        fun isCancelable(): Boolean {
            return cancelable
        }

        fun setData(data: T): DrataviaDialogBuilder<T, VM> {
            this.data = data
            return this
        }

        fun getData(): T? {
            return data
        }

        fun setDismissListener(listener: () -> Unit): DrataviaDialogBuilder<T, VM> {
            this.dismissListener = listener
            return this
        }

        fun getDismissListener(): (() -> Unit)? {
            return dismissListener
        }

        fun getDelayTime(): Long {
            return delayTime
        }
    }
}
