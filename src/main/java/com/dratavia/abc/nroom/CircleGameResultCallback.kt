/*
 * Takes a finished circle game's id, type, info and duration and submits them through the
 * fragment's activity, along with an action that removes the game view. Nothing happens if there
 * is no activity.
 */
package com.dratavia.abc.nroom

internal class CircleGameResultCallback(internal val addCircleGameAction: AddCircleGameAction) : Function4<String, String, String, Int, Unit> {
    override fun invoke(id: String, type: String, info: String, duration: Int) {
        val baseActivity = addCircleGameAction.fragment.baseActivity
        baseActivity?.submitGameResult(this.addCircleGameAction.runner, this.addCircleGameAction.action, id, type, info, duration, RemoveCircleViewAction(this))
    }
}
