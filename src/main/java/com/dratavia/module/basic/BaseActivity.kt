/*
 * Base activity that sets up the window, inflates a view binding, and calls onBindingReady from
 * work posted to the decor view. onCreate keeps a fixed order: setupWindow with the subclass
 * hooks, then the orientation extra, then inflateBinding and setContentView, then optional local
 * broadcast registration. Received broadcasts go to dispatchIntentToFragments, which walks
 * BaseFragment instances downward. onDestroy clears the binding, unregisters the receiver and
 * cancels the coroutine scope.
 */
package com.dratavia.module.basic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import settings.AppSettings
import utils.setupWindow
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity<VM : BaseViewModel, VB : ViewBinding> : FragmentActivity(), CoroutineScope {

    /**
     * Non-null from inflateBinding in onCreate until onDestroy; binding and getBinding throw
     * NullPointerException outside that span.
     */
    private var viewBinding: VB? = null
    /** The binding, for subclasses; see getBinding. */
    protected val binding: VB @JvmName("binding") get() = viewBinding!!

    fun getBinding(): VB = viewBinding!!

    /**
     * Main-dispatcher scope for this activity's coroutines; cancelled in onDestroy.
     */
    private val scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    // 注册的本地广播接收者
    private val localReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            dispatchIntentToFragments(intent)
        }
    }

    abstract fun inflateBinding(inflater: LayoutInflater): VB

    /** binding 创建后在 decorView.post 中回调 */
    abstract fun onBindingReady()

    open fun isPortraitDevice(): Boolean = AppSettings.isTablet()

    /** 从 Intent 获取是否竖屏，默认跟随设备配置 */
    open fun getPortraitExtra(): Boolean? = intent.getBooleanExtra("isPortrait", !AppSettings.isTablet())

    /** 默认与 isPortraitDevice() 一致 */
    open fun isPortraitLocked(): Boolean = isPortraitDevice()

    open fun isTransparentStatusBar(): Boolean = false

    open fun isFullscreen(): Boolean = false

    /**
     * 声明需要监听的本地广播 action 列表。默认为 null（不注册）。
     */
    open fun getReceiverActions(): Array<String>? = null

    /** 子类可覆写以转发 Intent 至持有的 Fragment，默认遍历 FM 里 BaseFragment 并递归分发 */
    open fun dispatchIntentToFragments(intent: Intent?) {
        supportFragmentManager.fragments.forEach { fg ->
            when (fg) {
                is BaseFragment<*, *, *> -> fg.dispatchIntentToChildren(intent)
                else -> {}
            }
        }
    }

    /**
     * 0xFFFFFFFF as Int is -1, all bits set; passed unchanged to setupWindow.
     */
    open fun getWindowFlagsMask(): Int = 0xFFFFFFFF.toInt()

    /**
     * Gives 0 when isPortraitLocked is true and -1 otherwise, handed to setupWindow as
     * orientationFlag.
     */
    open fun getOrientationFlag(): Int {
        if(isPortraitLocked())
            return 0
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow(
            window = window,
            portraitLocked = isPortraitLocked(),
            orientationFlag = getOrientationFlag(),
            windowFlagsMask = getWindowFlagsMask(),
            forceTransparentOnLightWhenLandscape = isTransparentStatusBar(),
            isPortraitDevice = isPortraitDevice(),
            fullscreen = isFullscreen()
        )
        // 根据 Extra 强制方向
        getPortraitExtra()?.let { portrait ->
            requestedOrientation = if (portrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        viewBinding = inflateBinding(layoutInflater)
        val rootView = getBinding().root
        setContentView(rootView)
        // Posting delays onBindingReady until after onCreate returns; the null check skips it if
        // onDestroy already cleared the binding.
        window.decorView.post {
            if (viewBinding != null) {
                onBindingReady()
            }
        }
        // 注册可选本地广播
        if (!getReceiverActions().isNullOrEmpty()) {
            val lbm = LocalBroadcastManager.getInstance(this)
            val filter = IntentFilter()
            getReceiverActions()?.forEach { filter.addAction(it) }
            lbm.registerReceiver(localReceiver, filter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewBinding = null
        if (!getReceiverActions().isNullOrEmpty()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver)
        }
        try {
            // cancel() stops the scope and every coroutine launched in it; any throwable is
            // ignored.
            cancel()
        } catch (t: Throwable) {
        }
    }
}
