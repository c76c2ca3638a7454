/*
 * Plays a lesson scene by scene on its own looper thread, so every listener call made from
 * handleMessage happens on that thread in message order. startScene hands a scene's timeline to a
 * TimelineRunner; its action callback posts each AE with its delay, and its completion callback
 * advances currentSceneIndex and posts either the next scene start or the finish.
 */
package com.dratavia.abc.engine

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.orhanobut.logger.Logger
import com.dratavia.abc.bean.AE
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.bean.pojo.DrataViaLesson
import com.dratavia.abc.bean.pojo.Timeline

private const val MSG_SCENE_START = 0
private const val MSG_ACTION_START = 1
private const val MSG_SCENE_FINISH = 2

class CourseEngine constructor(private val name: String, private val drataViaLesson: DrataViaLesson, var listener: SceneListener?, private var jsonPath: String = "", private val initialIndex: Int = 0, private var onFinished: (() -> Unit)? = null) : Handler.Callback {
    var currentSceneIndex = 0
    private val thread: HandlerThread = HandlerThread("com.dratavia.abc." + this.name)
    private val sceneCount = drataViaLesson.sceneList.size
    private var handler: Handler? = null


    init {
        thread.start()
        handler = Handler(thread.looper, this)
    }

    override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what) {
            MSG_SCENE_START -> {
                startScene()
                // Progress is 1-based: starting index 0 of 3 scenes reports (1, 3).
                listener?.onSceneProgress(currentSceneIndex + 1, sceneCount)
            }

            MSG_ACTION_START -> {
                val ae = msg.obj as AE
                ae.action.detail.fatherID = name
                listener?.onActionReady(ae.actionEngine, ae.action)
            }

            MSG_SCENE_FINISH -> {
                onFinished?.invoke()
                // The completion callback left the index at sceneCount, so this steps back to the
                // last scene; with 3 scenes, 3 becomes 2, which is in range, so that scene's links
                // are reset.
                this.currentSceneIndex --
                if (this.currentSceneIndex in 0 until this.sceneCount) {
                    this.resetLinks()
                }
                // Only an engine named exactly course survives its finish; any other one ends its
                // thread.
                if (this.name != "course") {
                    this.destroy()
                }
            }


        }
        return true
    }

    fun jumpToScene(index: Int) :CourseEngine {
        // Clearing all three kinds drops delayed actions and any pending start or finish from the
        // scene being left.
        handler?.removeMessages(MSG_SCENE_START)
        handler?.removeMessages(MSG_ACTION_START)
        handler?.removeMessages(MSG_SCENE_FINISH)
        this.currentSceneIndex = index
        handler?.sendEmptyMessage(MSG_SCENE_START)
        return this
    }

    private fun startScene() {
        try {
            val timeline: Timeline = drataViaLesson.sceneList[currentSceneIndex].timeline
            TimelineRunner(timeline, this.jsonPath, this.initialIndex, { ae, delay ->
                this.handler?.sendMessageDelayed(handler?.obtainMessage(MSG_ACTION_START, ae), delay)
            }, r@{
                // Incrementing before the check means finishing the last of 3 scenes turns 2 into
                // 3 and ends the lesson instead of starting another scene.
                this.currentSceneIndex ++
                if (this.currentSceneIndex == this.sceneCount) {
                    //全部教案结束
                    this.listener?.onLessonFinished()
                    this.handler?.sendEmptyMessage(MSG_SCENE_FINISH)
                    return@r
                }
                this.handler?.sendEmptyMessage(MSG_SCENE_START)
            })
        } catch (throwable: Throwable) {
            listener?.onLessonFinished()
            handler?.sendEmptyMessage(MSG_SCENE_FINISH)

        }
    }

    fun resetLinks() {
        this.drataViaLesson.sceneList[this.currentSceneIndex].timeline.links.forEach {
            it.isFinished = false
        }
        this.handler?.removeMessages(MSG_ACTION_START)
    }

    fun destroy() {
        onFinished = null
        listener = null
        // Later posts through the null handler do nothing, and quitSafely still delivers messages
        // already due but discards delayed ones.
        handler = null
        thread.quitSafely()
        Logger.d("course engine die $name")
    }



    interface SceneListener {
        fun onActionReady(actionEngine: ActionRunner, action: Action)
        fun onSceneProgress(current: Int, total: Int)
        fun onLessonFinished()
    }
}
