/*
 * Shows a DialogFragment whose layout comes from a ViewBinding, and on destruction hands control
 * to whatever queue it belongs to. Android calls onCreate to set the style, then onCreateView to
 * inflate the binding. It calls onActivityCreated to set up the window and run setupViews, and
 * onDestroyView to drop the binding. onDestroy cancels the coroutine scope and then runs the
 * hand-offs: the dismiss listener and next dialog set by DialogQueueManager, and the dismiss
 * callback set by DialogManager through ManagedDialog.
 */
package com.dratavia.module.basic.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.R
import com.dratavia.module.basic.dialog.DialogManager.Companion.ManagedDialog
import settings.AppSettings
import extensions.edgeToEdge
import extensions.fullscreen
import extensions.putPairs
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

@Suppress("TooManyFunctions")
abstract class BaseDialog<T, VB : ViewBinding> : DialogFragment(), CoroutineScope, ManagedDialog {

    /**
     * MainScope runs on the main dispatcher with a SupervisorJob; it is cancelled in onDestroy, so
     * coroutines launched on this dialog end with the fragment.
     */
    private val coroutineScope: CoroutineScope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * Non-null only between onCreateView and onDestroyView; binding and getBinding throw a
     * NullPointerException outside that window.
     */
    private var viewBinding: VB? = null
    /** The binding, for subclasses; see getBinding. */
    protected val binding: VB @JvmName("binding") get() = viewBinding!!
    private var dialogData: T? = null
    private var dialogTag: String? = null
    /**
     * The listener, callback and next dialog are each used at most once, in onDestroy, which then
     * clears them.
     */
    private var dismissListener: ((dialog: BaseDialog<*, *>) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    private var nextDialog: BaseDialog<*, *>? = null

    fun getBinding(): VB = viewBinding!!
    protected fun getData(): T? = dialogData
    protected val data: T? @JvmName("data") get() = dialogData
    fun getDialogTag(): String? = dialogTag

    override fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    abstract fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): VB

    abstract fun setupViews()

    @StyleRes
    open fun getStyleRes() = R.style.BaseDialog

    open fun isImmersive() = AppSettings.isImmersiveEnabled()

    /**
     * Builds the arguments from a fresh Bundle, so pairs from an earlier call are not merged in;
     * returns this for chaining.
     */
    open fun withArguments(vararg args: Pair<String, Any?>): BaseDialog<T, VB> {
        arguments = Bundle().putPairs(*args)
        return this
    }

    open fun setData(data: T): BaseDialog<T, VB> {
        this.dialogData = data
        return this
    }

    abstract fun onDestroyViewBinding()
    open fun getWindowAnimations(): Int? = null
    open fun shouldBeCancelable() = false

    fun setTag(tag: String?) {
        dialogTag = tag
    }

    fun setDismissListener(listener: ((dialog: BaseDialog<*, *>) -> Unit)?) {
        dismissListener = listener
    }

    fun setNextDialog(dialog: BaseDialog<*, *>?) {
        nextDialog = dialog
    }

    /**
     * Does nothing if the fragment is already added, and skips adding when a non-null tag is
     * already held by another fragment. Otherwise it falls back to the class's simple name as the
     * tag. Any failure, including a missing reflected field, ends in dismiss. It always returns
     * this.
     */
    fun showDialog(fragmentManager: FragmentManager?, tag: String? = null): BaseDialog<T, VB> {
        try {
            if (isAdded.not()) {
                // Reset DialogFragment's internal dismissed flag
                DialogFragment::class.java.getDeclaredField("mDismissed").apply {
                    isAccessible = true
                }.setBoolean(this, false)

                // Mark the dialog as shown through this fragment
                DialogFragment::class.java.getDeclaredField("mShownByMe").apply {
                    isAccessible = true
                }.setBoolean(this, true)
                val transaction = fragmentManager?.beginTransaction()
                // Returning here leaves the begun transaction uncommitted, so nothing is added.
                if (tag != null && fragmentManager?.findFragmentByTag(tag) != null) return this
                transaction?.add(this, tag ?: this::class.java.simpleName)
                // Allowing state loss lets the dialog be added even after the host has saved its
                // state.
                transaction?.commitAllowingStateLoss()
            }
        } catch (t: Throwable) {
            dismiss()
        }
        return this
    }

    fun showWithTag(
        fragmentManager: FragmentManager?,
        tag: String
    ): BaseDialog<T, VB> = showDialog(fragmentManager, tag)

    /**
     * Always dismisses allowing state loss and swallows any error, so calling it when detached or
     * after state is saved throws nothing.
     */
    override fun dismiss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (t: Throwable) {
        }
    }

    override fun isShowing() = dialog?.isShowing == true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Fullscreen is applied when immersive mode is on, or when the host is a BaseActivity
        // reporting a portrait device; edge-to-edge is applied in every case.
        if (isImmersive()) {
            dialog?.window?.fullscreen()
        } else if (activity is BaseActivity<*, *> && (activity as? BaseActivity<*, *>)?.isPortraitDevice() == true) {
            dialog?.window?.fullscreen()
        }
        dialog?.window?.edgeToEdge()
        isCancelable = shouldBeCancelable()
        getWindowAnimations()?.let {
            dialog?.window?.setWindowAnimations(it)
        }
        setupViews()
        // For a cancelable dialog, a tap on the root view dismisses it.
        if (shouldBeCancelable()) {
            view?.setOnClickListener { view ->
                dismissOnClick(this, view)
            }
        }
    }

    private fun dismissOnClick(dialog: BaseDialog<*, *>, view: View) {
        dialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog itself is created.
        setStyle(STYLE_NORMAL, getStyleRes())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = inflateBinding(inflater, container)
        return viewBinding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            coroutineScope.cancel()
        } catch (t: Throwable) {
        }
        // Order matters: the listener removes this dialog from DialogQueueManager's queue before
        // the next dialog is shown. The callback then advances DialogManager's head.
        dismissListener?.invoke(this)
        nextDialog?.showDialog(fragmentManager)
        dismissListener = null
        dismissCallback?.invoke()
        dismissCallback = null
        nextDialog = null
        dialogData = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is nulled before onDestroyViewBinding runs, so subclasses must not touch
        // binding there.
        viewBinding = null
        onDestroyViewBinding()
    }

    override fun showIn(fragmentManager: FragmentManager) {
        showDialog(fragmentManager)
    }
}
