package com.dratavia.abc.main

import android.app.Activity
import android.app.AlertDialog
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import com.dratavia.abc.R

/** After a lesson: offers the homework; "做作业" runs the given action. */
class HomeworkDialog(private val activity: Activity) {
    fun show(onHomework: () -> Unit) {
        AlertDialog.Builder(activity).setMessage("课程完成啦，去做作业吧~")
            .setPositiveButton("做作业") { _, _ -> onHomework() }
            .setNegativeButton("稍后再做", null)
            .show()
    }
}

/** A lesson's gift: its picture, and a button that takes it (or opens it again once taken). */
class GiftDialog(private val activity: Activity, private val url: String?, private val used: Boolean) {
    fun show(onTake: () -> Unit) {
        val pic = ImageView(activity).apply { load(url, R.drawable.lesson_gift, R.drawable.lesson_gift) }
        AlertDialog.Builder(activity).setView(pic)
            .setPositiveButton(if (used) "查看礼物" else "领取礼物") { _, _ -> onTake() }
            .setNegativeButton("关闭", null)
            .show()
    }
}

/** Plays a video over [root]; when it ends (or fails) the player is removed and [onEnd] runs. */
class VideoOverlay(private val activity: Activity, private val root: ViewGroup) {
    fun show(url: String, onEnd: () -> Unit) {
        val video = VideoView(activity)
        root.addView(video, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val end = { root.removeView(video); onEnd() }
        video.setOnCompletionListener { end() }
        video.setOnErrorListener { _, _, _ -> end(); true }
        video.setVideoPath(url)
        video.start()
    }
}
