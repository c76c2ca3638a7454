/*
 * Shows ManagedDialog items one at a time for a lifecycle owner, keeping waiting items in a singly
 * linked list of DialogNode objects. enqueue appends a node and shows the head if the owner is
 * resumed. A dialog's dismiss callback runs dismissTask, which moves head forward and, after an
 * optional one-second pause, shows the new head. attach shows a node either as a View added to the
 * owner's root view or through a FragmentManager. All list changes are synchronized on the
 * manager.
 */
package com.dratavia.module.basic.dialog

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.dratavia.module.basic.extension.removeFromParent
import java.lang.ref.WeakReference
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DialogManager(lf: LifecycleOwner) : LifecycleObserver {

    /**
     * The head node is the dialog currently shown or about to be; the nodes after it are waiting.
     */
    private var head: DialogNode? = null
    /**
     * Held weakly so the manager does not keep the owner alive; every use handles a cleared
     * reference.
     */
    private val owner = WeakReference(lf)

    // Advances the queue and shows the next dialog once the owner is resumed
    private val dismissTask: () -> Unit = {
        synchronized(this) {
            // A cancelable head, or no head at all, adds a 1000 ms pause before the next dialog
            // appears; a non-cancelable head passes control at once.
            val dismissDelay = head?.isCancelable() ?: true
            head = head?.getNext()
            MainScope().launch {
                if (dismissDelay) {
                    delay(1000)
                }
                synchronized(this@DialogManager) {
                    showHeadIfResumed()
                }
            }
        }
    }

    init {
        lf.lifecycle.addObserver(this)
    }

    /**
     * Appends the dialog unless a queued node has an equal tag, null included. So while one
     * untagged dialog is queued, another untagged one is dropped. The dismiss callback is set
     * before any show, so every queued dialog advances the list when it is destroyed.
     */
    fun enqueue(dialog: ManagedDialog, tag: String? = null, isCancelable: Boolean = true) {
        synchronized(this) {
            var c = head
            while (c != null && c.getTag() != tag) c = c.getNext()
            if (c != null) return

            DialogNode().also {
                it.setTag(tag)
                it.setDialog(dialog)
                it.setCancelable(isCancelable)
                dialog.setDismissCallback(dismissTask)
                if (head != null) {
                    var c = head
                    while (c?.getNext() != null) c = c.getNext()
                    c?.setNext(it)
                } else {
                    head = it
                }
                // This shows the new node only when it became the head; a visible head already in
                // place leaves it waiting.
                showHeadIfResumed()
            }
        }
    }

    fun removeNext() {
        synchronized(this) {
            // Drops the node directly after head; with fewer than two nodes nothing changes.
            head?.setNext(head?.getNext()?.getNext())
        }
    }

    /**
     * Setting forced before attach makes isVisible true for this node from then on. Later calls,
     * such as from enqueue, therefore do not attach it again.
     */
    private fun showHeadIfResumed() {
        if (head != null && head?.isVisible() != true) {
            if (owner.get()?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
                head?.setForced(true)
                head?.attach(owner.get())
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Destroying the owner empties the queue, so waiting dialogs are never shown.
        owner.get()?.lifecycle?.removeObserver(this)
        synchronized(this) {
            head = null
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        synchronized(this) {
            head?.let { item ->
                item.getDialog()?.isShowing()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // A head whose dialog reports not showing is attached again; attach runs even if forced is
        // set.
        head?.let { item ->
            if (item.getDialog()?.isShowing() == false) {
                head?.attach(owner.get())
            }
        }
    }

    companion object {

        class DialogNode {
            private var next: DialogNode? = null

            private var cancelable = true
            private var tag: String? = null
            private var dialog: ManagedDialog? = null
            private var forced = false

            fun getNext() = next
            fun isCancelable() = cancelable
            fun getTag() = tag
            fun getDialog() = dialog

            fun isVisible(): Boolean {
                // forced counts as visible even before the dialog itself reports showing.
                return forced || dialog?.isShowing() == true
            }

            fun setCancelable(cancelable: Boolean) {
                this.cancelable = cancelable
            }

            fun setForced(forced: Boolean) {
                this.forced = forced
            }

            fun setTag(tag: String?) {
                this.tag = tag
            }

            fun setDialog(dialog: ManagedDialog?) {
                this.dialog = dialog
            }

            fun setNext(next: DialogNode?) {
                this.next = next
            }

            fun attach(owner: LifecycleOwner?) {
                // A dialog that is a View is moved from any current parent into the activity's
                // root decor view or the fragment's view, filling it. Any other dialog is shown
                // through the activity's support or the fragment's child FragmentManager. With any
                // other owner, or null, nothing is shown.
                val v = dialog as? View
                if (v != null) {
                    if (v.parent != null) {
                        v.removeFromParent()
                    }
                    val rootView = when (owner) {
                        is FragmentActivity -> owner.window?.decorView?.rootView
                        is Fragment -> owner.view
                        else -> null
                    }
                    (rootView as? ViewGroup)?.addView(
                        v,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                } else {
                    val fm: FragmentManager? = when (owner) {
                        is FragmentActivity -> owner.supportFragmentManager
                        is Fragment -> owner.childFragmentManager
                        else -> null
                    }
                    if (fm != null) {
                        dialog?.showIn(fm)
                    }
                }
            }
        }

        /**
         * The contract DialogManager needs from a dialog: a way to register the callback that
         * advances the queue, a showing check, and a way to show it through a FragmentManager.
         */
        interface ManagedDialog {

            fun setDismissCallback(callback: () -> Unit)

            fun isShowing(): Boolean

            fun showIn(fragmentManager: FragmentManager)
        }
    }
}
