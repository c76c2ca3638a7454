/*
 * Handles a click on MainActivity's gift entry. It checks that the current lesson is unlockable
 * and that its gift is not locked, then shows a GiftDialog whose take action is a GiftTakeAction.
 * Taking a gift that is already used just opens GiftActivity. Otherwise giftTake is called with
 * the activity's cid, and on success the gift screen opens, the gift is marked used and the lesson
 * is bound again.
 */
package com.dratavia.abc.main

import android.content.Intent
import com.dratavia.abc.AppConfig
import com.dratavia.abc.bean.LessonState
import com.dratavia.abc.gift.GiftActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class GiftClickHandler(val activity: MainActivity) : Consumer<Unit> {
    override fun accept(t: Unit) = onClick(t)

    fun onClick(it: Unit?) {
        // A missing lesson, info or unlockable flag is handled the same as a lesson that is not
        // unlockable.
        val unlockable = activity.currentLesson?.info?.unlockable ?: let { ViewUtils.showNotUnlockable(activity); return }
        if (!unlockable) { ViewUtils.showNotUnlockable(activity); return }

        // A missing gift or locked flag shows the same toast as a locked gift.
        val locked = activity.currentLesson?.info?.gift?.locked ?: let { ToastUtils.showToast(activity, "学完前边的课程才可以开始哦~"); return }
        if (locked) { ToastUtils.showToast(activity, "学完前边的课程才可以开始哦~"); return }

        activity.currentLesson?.info?.gift?.let { gift ->
            GiftDialog(activity, gift.url, gift.used).show(GiftTakeAction(gift, this))
        }
    }

    class GiftTakeAction(val state: LessonState, val handler: GiftClickHandler) : () -> Unit {
        override fun invoke() = take()

        // Takes the gift on the server the first time, then opens the gift screen
        fun take() {
            if (state.used) { handler.activity.startActivity(Intent(handler.activity, GiftActivity::class.java)); return }
            ViewUtils.subscribe(AppConfig.api.giftTake(handler.activity.cid)
                    .b(c.a.h.a_2.b())
                    .a(AndroidSchedulers.mainThread()),
                    handler.activity, handler.activity.disposeBag, {
                        handler.activity.startActivity(Intent(handler.activity, GiftActivity::class.java))
                        // Setting used before bindLesson lets the redraw show the taken gift, and
                        // later takes skip the server call.
                        handler.activity.currentLesson?.info?.gift?.used = true
                        handler.activity.bindLesson(handler.activity.currentLesson)
                    }, MainNoOpAction.action)
        }
    }
}
