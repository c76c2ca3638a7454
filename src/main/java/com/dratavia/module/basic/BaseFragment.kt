/*
 * Base fragment that inflates a view binding in onCreateView, records its host and posts
 * onViewReady in onActivityCreated, and releases the binding in onDestroyView. Local broadcasts
 * for getReceiverActions are relayed through dispatchIntentToChildren, which recurses over child
 * fragments and is also what BaseActivity calls, so an intent reaches every BaseFragment in the
 * tree. Arguments are set through putParams, and coroutines launched in the fragment's scope are
 * cancelled when its view is destroyed.
 */
package com.dratavia.module.basic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import com.dratavia.module.basic.dialog.DialogManager
import host.FragmentHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import utils.putParams
import kotlin.coroutines.CoroutineContext

abstract class BaseFragment<A : FragmentHost, VM : BaseViewModel, VB : ViewBinding>
    : Fragment(), CoroutineScope {

    /**
     * Set by onCreateView and cleared in onDestroyView; accessing binding or getBinding outside
     * that span throws.
     */
    private var viewBinding: VB? = null
    /** The binding, for subclasses; see getBinding. */
    protected val binding: VB @JvmName("binding") get() = viewBinding!!

    fun getBinding(): VB = viewBinding!!

    /**
     * Only its children are cancelled in onDestroyView, so the scope stays usable if the view is
     * created again.
     */
    private val scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /** 弹窗管理实例 */
    val dmf = DialogManager(this)

    private var tag: String = ""
    private var host: A? = null

    // 注册的本地广播接收者
    private val localReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            dispatchIntentToChildren(intent)
        }
    }

    /**
     * 子类可转发 Intent 至子 Fragment。
     * 默认实现：遍历 childFragmentManager 中的 Fragment，若为 BaseFragment 则继续向下分发。
     */
    open fun dispatchIntentToChildren(intent: Intent?) {
        // The default does nothing with the intent except pass it down; an override must call
        // super for children to keep receiving it.
        childFragmentManager.fragments.forEach { fg ->
            when (fg) {
                is BaseFragment<*, *, *> -> fg.dispatchIntentToChildren(intent)
                else -> {}
            }
        }
    }

    /**
     * 通过 Bundle 传递参数
     */
    open fun putArgsVararg(vararg pairs: Pair<String, Any?>) : BaseFragment<*, *, *> {
        // Replaces any existing arguments with a fresh Bundle and returns this, so the call can be
        // chained where the fragment is created.
        this.arguments = putParams(Bundle(), pairs)
        return this
    }

    /**
     * 通过 Bundle 传递参数
     */
    open fun putArgsArray(pairs: Array<out Pair<String, Any?>>) : BaseFragment<*, *, *> {
        this.arguments = putParams(Bundle(), pairs)
        return this
    }

    /**
     * 生命周期, view 准备就绪
     */
    abstract fun onViewReady()

    /**
     * 创建 ViewModel
     */
    abstract fun createViewModel(): VM

    /**
     * 子 Fragment 可以覆写收到的消息
     */
    open fun onMessage(what: Int, vararg args: Pair<String, Any?>) {}

    /**
     * 可覆写以自定义注册的本地广播 action，默认空。
     */
    open fun getReceiverActions(): Array<String>? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setFragmentHost(activity as? A)
        // 视图就绪后，仅在 Activity 未结束时回调
        view?.post {
            val act = activity
            if (act != null && !act.isFinishing) {
                onViewReady()
            }
        }
        // A clickable root consumes touches, so they do not fall through to views underneath this
        // fragment.
        view?.isFocusable = true
        view?.isClickable = true

        // 注册可选本地广播
        if (!getReceiverActions().isNullOrEmpty()) {
            val ctx = this.context
            if (ctx != null) {
                val lbm = LocalBroadcastManager.getInstance(ctx)
                val filter = IntentFilter()
                getReceiverActions()?.forEach { filter.addAction(it) }
                lbm.registerReceiver(localReceiver, filter)
            }
        }
    }

    /**
     * 兼容 viewbinding 实现
     */
    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = inflateBinding(inflater, container)
        val rootView = getBinding().root
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
        // 注销本地广播
        if (!getReceiverActions().isNullOrEmpty()) {
            val ctx = this.context
            if (ctx != null) {
                LocalBroadcastManager.getInstance(ctx).unregisterReceiver(localReceiver)
            }
        }
        try {
            // cancelChildren cancels running coroutines but leaves the scope's job active for
            // later launches.
            coroutineContext.cancelChildren()
        }catch (t: Throwable) {

        }
    }

    /** 获取当前宿主标记字符串 */
    fun getTagText(): String = tag

    /** 设置当前宿主标记字符串 */
    fun setTagText(value: String) { tag = value }

    /** 获取当前宿主 */
    open fun getFragmentHost(): A? = host

    /** 设置当前宿主 */
    open fun setFragmentHost(value: A?) { host = value }

}
