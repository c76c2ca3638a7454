/*
 * Runnable that detaches the given circle game view from the fragment's course blackboard, looking
 * the blackboard up again at the moment it runs.
 */
package com.dratavia.abc.nroom

import com.dratavia.abc.R
import com.dratavia.abc.nroom.aview.CircleGameView
import com.dratavia.abc.view.CourseRelativeLayout

internal class RemoveCircleViewRunnable(private val view: CircleGameView, private val removeAction: RemoveCircleViewAction) : Runnable {
    override fun run() {
        val action = this.removeAction
        action.callback.addCircleGameAction.fragment.requireView().findViewById<CourseRelativeLayout>(R.id.course_blackboard).removeView(this.view)
    }
}
