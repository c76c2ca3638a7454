/*
 * Thin Kotlin wrappers that pass straight through to the app's extension functions. Those
 * functions are imported under aliases, so each wrapper calls the imported function and not
 * itself.
 */
package common

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.animation.Animation
import androidx.fragment.app.FragmentActivity
import com.dratavia.abc.extensions.hide as hideView
import com.dratavia.abc.extensions.setOnAnimationEnd
import com.dratavia.abc.extensions.setVisibleOrGone as visibleOrGone
import com.dratavia.abc.extensions.show as showView
import com.dratavia.abc.extensions.showAlertDialog
import com.dratavia.abc.extensions.showNormalDialog

// The view and dialog helpers of the app's extensions, under the names the video page (VideoFragment) calls.
fun View.hide() = hideView()
fun View.show() = showView()
fun View.setVisibleOrGone(visible: Boolean) = visibleOrGone(visible)
/**
 * A null action is passed through unchanged.
 */
fun setAnimationEnd(animation: Animation, action: (() -> Unit)?) = animation.setOnAnimationEnd(action)
fun showAlert(activity: Activity, message: String, title: String, listener: DialogInterface.OnClickListener) =
    activity.showAlertDialog(message, title, listener)
/**
 * onConfirm is passed by name, so any other parameters of showNormalDialog keep their defaults.
 */
fun FragmentActivity.showDialog(message: String, confirm: String, onConfirm: () -> Unit) =
    showNormalDialog(message, confirm, onConfirm = onConfirm)
