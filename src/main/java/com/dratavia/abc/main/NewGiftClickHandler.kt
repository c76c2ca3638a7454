/*
 * Handles a click on NewMainActivity's gift entry. It checks that the current lesson is unlockable
 * and that its gift is not locked, then shows a GiftDialog with a NewGiftTakeAction. The gift
 * screen always receives one-based level and unit extras taken from levelIndex and unitIndex. For
 * an unused gift, finishGift is called with buildLessonCode on the io scheduler and observed on
 * the main thread, tied to the activity's disposables. On success the screen opens, the gift is
 * marked used and showLessonState redraws the lesson.
 */
package com.dratavia.abc.main

import android.content.Intent
import com.dratavia.abc.AppConfig
import com.dratavia.abc.bean.LessonState
import com.dratavia.abc.common.ViewUtils
import com.dratavia.abc.extensions.subscribeWithBag
import com.dratavia.abc.extensions.toast
import com.dratavia.abc.gift.GiftActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class NewGiftClickHandler(val activity: NewMainActivity) : Consumer<Unit> {
    override fun accept(t: Unit) = onClick(t)

    fun onClick(it: Unit?) {
        // A missing lesson, info or unlockable flag is handled the same as a lesson that is not
        // unlockable.
        val unlockable = activity.currentLesson?.info?.unlockable ?: let { ViewUtils.showNotUnlockable(activity); return }
        if (!unlockable) { ViewUtils.showNotUnlockable(activity); return }

        // A missing gift or locked flag shows the same toast as a locked gift.
        val locked = activity.currentLesson?.info?.gift?.locked ?: let { activity.toast("学完前边的课程才可以开始哦~"); return }
        if (locked) { activity.toast("学完前边的课程才可以开始哦~"); return }

        activity.currentLesson?.info?.gift?.let { gift ->
            GiftDialog(activity, gift.url, gift.used).show(NewGiftTakeAction(gift, this))
        }
    }

    class NewGiftTakeAction(val state: LessonState, val handler: NewGiftClickHandler) : () -> Unit {
        override fun invoke() = take()

        // Takes the gift on the server the first time, then opens the gift screen for the current level and unit
        fun take() {
            // The activity's indexes are zero-based, so levelIndex 0 and unitIndex 2 are sent as
            // level 1 and unit 3.
            if (state.used) { handler.activity.startActivity(Intent(handler.activity, GiftActivity::class.java).apply { putExtra("level", handler.activity.levelIndex + 1);putExtra("unit", handler.activity.unitIndex + 1) }); return }
            AppConfig.api.finishGift(handler.activity.buildLessonCode())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWithBag(handler.activity, handler.activity.disposables, {
                        handler.activity.startActivity(Intent(handler.activity, GiftActivity::class.java).apply { putExtra("level", handler.activity.levelIndex + 1);putExtra("unit", handler.activity.unitIndex + 1) })
                        // Once used is set, later takes open the screen directly without calling
                        // finishGift.
                        handler.activity.currentLesson?.info?.gift?.used = true
                        // Shows the lesson again now that used is true.
                        handler.activity.showLessonState(handler.activity.currentLesson)
                    }, NewMainActivityNoOpL.action)
        }
    }
}
