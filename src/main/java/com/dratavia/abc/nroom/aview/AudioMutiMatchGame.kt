/*
 * Extends the multi-match game with audio: a match plays the matched source object's sound, and a
 * tap on a headphone image counts as a match. A one-time guide animation demonstrates the tap. The
 * pending flag ties these together. It starts true only when the guide has not been shown and this
 * is not a replay. While it is set, attaching arms a 3-second timer, and a tap or matchByAction
 * clears it.
 */
package com.dratavia.abc.nroom.aview

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import com.dratavia.abc.audio.IjkAudioPlayer
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.nroom.other.ReplayCallback
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.view.CourseImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

class AudioMutiMatchGame @JvmOverloads constructor(context: Context, coursePath: String, aAction: Action, scale: Float, replaying: Boolean = false, feedBack: ReplayCallback?, matchCallback: ((sid: String, aid: String, result: Boolean, time: Int) -> Unit)? = null) : MutiMatchGame(context, coursePath, aAction, scale, replaying, feedBack, matchCallback) {

    private var timer: Disposable? = null
    private var pending = SharedPrefs.needShowGuide(action.subActionType + "_a", action.actionType + "_a")

    init {
        // On a successful match, finds the source object by id and plays its audio file from the
        // course's resource/audio folder.
        matchResult = { r, i ->
            if (r) {
                IjkAudioPlayer.instance.playFile(File(coursePath + "resource/audio/" + detail.srcObjs.find { it.id == i }?.audio))
            }
        }

        if (replaying) {
            pending = false
        }
    }

    override fun onSingleTap(x: Float, y: Float) {
        super.onSingleTap(x, y)
        // Because of the return below, only the first source object whose headphone rectangle
        // contains the tap is handled.
        detail.srcObjs.forEachIndexed { index, srcObj ->
            (mParent?.getImage(srcObj.headPhone) as? CourseImageView)?.let {
                if (it.srcRect?.contains(x, y) == true) {
                    feedBack?.onResult(MutiMatchGame.getTag(), "AUDIOMATCH_REPLAY_TAP", 0.0, "{\"index\":$index}")
                    mParent?.playJsonAnimation(srcObj.headPhone)
                    matchResult?.invoke(true, srcObj.id)

                    // The first real tap cancels the guide and records it as shown; the guide
                    // firing on its own does not record it.
                    if (pending) {
                        pending = false
                        timer?.dispose()
                        timer = null
                        SharedPrefs.setGuideShown(action.subActionType + "_a", action.actionType + "_a")
                    }
                    return
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (pending) {
            timer = Observable.timer(3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { pending }
                    .map {
                        AnimationDrawable().apply {
                            (1..29).forEach {
                                // Frame names run from wrong_00001 to wrong_00029 at 33 ms each,
                                // about one second in all.
                                this.addFrame(resources.getDrawable(resources.getIdentifier("wrong_000${if (it < 10) "0$it" else "$it"}", "drawable", context.packageName)), 33)
                            }
                            isOneShot = true
                        }
                    }.subscribe {
                        val srcObj = detail.srcObjs[0]
                        // Throws if the first headphone image or its rectangle is missing.
                        val imageView = (mParent?.getImage(srcObj.headPhone) as CourseImageView?)!!
                        val rect = imageView.srcRect!!

                        val critRect = Rect().apply {
                            set(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
                        }

                        mParent?.playJsonAnimation(srcObj.headPhone)
                        mParent?.showFrameAnimation(it, "audio_click", (imageView.srcRect!!.centerX()), (imageView.srcRect!!.centerY()))
                        matchResult?.invoke(true, detail.srcObjs[0].id)
                    }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.dispose()
        timer = null
    }

    /**
     * Replays a recorded match by index into srcObjs, without sending a feedback result.
     */
    fun matchByAction(action: Action) {
        pending = false
        detail.srcObjs[action.detail.index].let {
            mParent?.playJsonAnimation(it.headPhone)
            matchResult?.invoke(true, it.id)
        }
    }

}
