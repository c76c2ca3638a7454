/*
 * Shows BaseDialog instances one at a time for an activity. Each queued dialog points to the next
 * one through setNextDialog, and it shows that next dialog itself in onDestroy. The dismiss
 * listener removes the finished dialog from the list.
 */
package com.dratavia.module.basic.dialog

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference

class DialogQueueManager(activity: FragmentActivity) : LifecycleObserver {

    private val queue: MutableList<BaseDialog<*, *>>
    private val fragmentManager: WeakReference<FragmentManager>

    init {
        fragmentManager = WeakReference(activity.supportFragmentManager)
        queue = mutableListOf()
        activity.lifecycle.addObserver(this)
    }

    /**
     * A given tag replaces the dialog's own tag. Dialogs whose tag is already queued are dropped;
     * untagged ones are always accepted. Only the first dialog in an empty queue is shown here;
     * later ones wait for the chain.
     */
    fun enqueue(dialog: BaseDialog<*, *>, tag: String? = null) {
        synchronized(this) {
            tag?.let { dialog.setTag(tag) }
            dialog.getDialogTag()?.let {
                val tags = queue.map(BaseDialog<*, *>::getDialogTag)
                if (tags.contains(it)) return
            }
            dialog.setDismissListener(onDismiss)
            if (queue.isNotEmpty()) {
                queue.last().setNextDialog(dialog)
            }
            queue.add(dialog)
            if (queue.size == 1) {
                dialog.showDialog(fragmentManager.get())
            }
        }
    }

    /**
     * Runs from BaseDialog.onDestroy before the next dialog is shown, so the list's first item
     * stays the one on screen.
     */
    private val onDismiss: (dialog: BaseDialog<*, *>) -> Unit = { dialog ->
        synchronized(this) { queue.remove(dialog) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        synchronized(this) { queue.clear() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        synchronized(this) {
            if (queue.isNotEmpty()) {
                // While paused, the first dialog no longer hands off to the next one; onResume
                // links them again and shows the first dialog when none is showing.
                queue.first().setNextDialog(null)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (queue.size > 1) {
            queue.first().setNextDialog(queue[1])
        }
        // After a pause broke the chain, this shows the first dialog again if no queued dialog
        // currently reports showing.
        if (queue.isNotEmpty() && queue.all { it.dialog?.isShowing != true }) {
            queue.first().showDialog(fragmentManager.get())
        }
    }
}
