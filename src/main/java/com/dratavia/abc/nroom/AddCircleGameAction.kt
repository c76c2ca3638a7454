/*
 * Builds a circle game view for one action and adds it to the fragment's course blackboard. It
 * also wires up two callbacks, one for midway info and one for results, and both read this
 * object's fragment, action and runner.
 */
package com.dratavia.abc.nroom

import com.dratavia.abc.R
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.engine.ActionRunner
import com.dratavia.abc.nroom.aview.CircleGameView
import com.dratavia.abc.nroom.other.ReplayCallback
import com.dratavia.abc.view.CourseRelativeLayout

internal class AddCircleGameAction(internal val fragment: RoomCourseFragment, internal val action: Action, internal val runner: ActionRunner) : Function0<Unit> {
    override fun invoke() {
        val parent = this.fragment.requireView().findViewById<CourseRelativeLayout>(R.id.course_blackboard)
        val context = this.fragment.requireView().findViewById<CourseRelativeLayout>(R.id.course_blackboard).context
        val callback = MidwayInfoCallback(this)
        // The fragment must implement ReplayCallback, or this cast throws ClassCastException.
        val fragment = this.fragment as ReplayCallback
        val callback2 = CircleGameResultCallback(this)
        parent.addView(CircleGameView(context, action, false, callback, fragment, callback2))
    }
}
