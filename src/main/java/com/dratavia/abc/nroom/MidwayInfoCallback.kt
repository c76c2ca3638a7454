/*
 * Submits the circle game action's midway feedback info as a "midway" answer through the
 * fragment's activity, ignoring both arguments it receives.
 */
package com.dratavia.abc.nroom

import com.dratavia.abc.nroom.other.ReplayCallback

internal class MidwayInfoCallback(private val addCircleGameAction: AddCircleGameAction) : Function2<ReplayCallback?, String, Unit> {
    override fun invoke(replayCallback: ReplayCallback?, jsonPath: String) {
        val baseActivity = addCircleGameAction.fragment.baseActivity
        // A missing midway feedback is sent as an empty info string, and the response is
        // discarded.
        baseActivity?.submitAnswer(null, addCircleGameAction.action, addCircleGameAction.action.detail.feedbacks.midway?.info
                ?: "", "midway", -1, NoOpStringCallback)
    }

}
