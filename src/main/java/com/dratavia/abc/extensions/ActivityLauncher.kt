@file:JvmName("ActivityLauncherKt")

package com.dratavia.abc.extensions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** What the caller does when the started screen comes back without RESULT_OK (set with [cancel]). */
class LaunchResult {
    internal var onCancel: (() -> Unit)? = null

    fun cancel(block: () -> Unit): LaunchResult {
        onCancel = block
        return this
    }
}

/**
 * Starts [intent] for a result: [callback] gets the returned Intent (an empty one when the screen
 * gave none) on RESULT_OK; any other answer runs the returned handle's cancel block. [options]
 * are the start options, [transition] the enter/exit animations.
 */
fun FragmentActivity.launchIntentForResult(intent: Intent, options: Bundle?, transition: Pair<Int, Int>?,
                                           callback: (Intent) -> Unit): LaunchResult {
    val manager = supportFragmentManager
    val launcher = manager.findFragmentByTag(LauncherFragment.TAG) as? LauncherFragment
        ?: LauncherFragment().also { manager.beginTransaction().add(it, LauncherFragment.TAG).commitNow() }
    val result = LaunchResult()
    launcher.launch(intent, options, callback, result)
    transition?.let { overridePendingTransition(it.first, it.second) }
    return result
}

/** Opens screen [T] with [extras]. */
inline fun <reified T : Activity> Fragment.launchActivity(vararg extras: Pair<String, Any?>) {
    startActivity(Intent(requireContext(), T::class.java).putExtras(bundleOf(*extras)))
}

/** A view-less fragment that starts the screens and hands their answers to the waiting callers. */
class LauncherFragment : Fragment() {
    private val pending = SparseArray<Pair<(Intent) -> Unit, LaunchResult>>()
    private var nextCode = 1

    internal fun launch(intent: Intent, options: Bundle?, callback: (Intent) -> Unit, result: LaunchResult) {
        val code = nextCode++
        pending.put(code, callback to result)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, code, options)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        val waiting = pending[requestCode] ?: return
        pending.remove(requestCode)
        if (resultCode == Activity.RESULT_OK) waiting.first(data ?: Intent()) else waiting.second.onCancel?.invoke()
    }

    companion object {
        const val TAG = "activity_launcher"
    }
}
