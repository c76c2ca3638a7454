/*
 * Looks on the course blackboard for the circle game view tagged "TAG_CircleGameView" and, if it
 * finds one, posts a runnable that removes it.
 */
package com.dratavia.abc.nroom

import com.orhanobut.logger.Logger
import com.dratavia.abc.R
import com.dratavia.abc.nroom.aview.CircleGameView
import com.dratavia.abc.view.CourseRelativeLayout

internal class RemoveCircleViewAction(internal val callback: CircleGameResultCallback) : Function0<Unit> {
    override fun invoke() {
        Logger.d("CircleGameInteraction_ removeView")
        val circleGame: CircleGameView? = this.callback.addCircleGameAction.fragment.requireView().findViewById<CourseRelativeLayout>(R.id.course_blackboard).findViewWithTag<CircleGameView>("TAG_CircleGameView")
        if (circleGame != null) {
            // Posting defers the removal to a later run on the blackboard's UI thread instead of
            // removing the view inside this call.
            this.callback.addCircleGameAction.fragment.requireView().findViewById<CourseRelativeLayout>(R.id.course_blackboard).post(RemoveCircleViewRunnable(circleGame, this))
        }
    }

}
