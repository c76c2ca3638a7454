/*
 * Runs a drag-to-match exercise: the learner presses a source image, drags it and releases it over
 * a target area, and the drop is judged against the action's match rules and the targets not yet
 * filled. Touches flow from onDownAt through onDragAt to onTouchUp, and both onTouchUp and
 * playReplay end in resolveDrop, which animates the image into place or back home and reports the
 * outcome through a callback. srcViews and dstObjsLeft are shared state: attaching fills srcViews,
 * and a successful drop removes its view from srcViews and, outside replay, its target from
 * dstObjsLeft. A countdown started on attach ends the round as a timeout, while completing every
 * match invokes finish and removes this view from its parent.
 */
package com.dratavia.abc.nroom.aview

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.orhanobut.logger.Logger
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.bean.pojo.ActionDetail
import com.dratavia.abc.bean.pojo.DstObjs
import com.dratavia.abc.bean.pojo.Pos
import com.dratavia.abc.bean.pojo.Size
import com.dratavia.abc.extensions.logIfDebug
import com.dratavia.abc.nroom.other.ReplayCallback
import com.dratavia.abc.utils.JsonWrapper
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.utils.SoundPlayer
import com.dratavia.abc.view.CourseImageView
import com.dratavia.abc.view.CourseRelativeLayout

/**
 * @Desc 多物匹配
 */
open class MutiMatchGame(context: Context,
                    val coursePath: String,
                    val action: Action,
                    val blackPercent: Float,
                    readOnly: Boolean = false,
                    replayCallback: ReplayCallback?,
                    val finish: ((type: String, info: String, timeout: Boolean, rating: Int) -> Unit)? = null) :
        BaseGame(context, action.detail, replayCallback, readOnly){

    /**
     * Targets still open; a copy of detail.dstObjs so that removing filled targets leaves the
     * action detail unchanged.
     */
    private val dstObjsLeft = ArrayList<DstObjs>(detail.dstObjs)
    /**
     * Source image views looked up by id on attach; an entry is null when the parent has no
     * CourseImageView for that id.
     */
    private val srcViews = ArrayList<CourseImageView?>()
    /**
     * The view being dragged, set by onDownAt and cleared after the drop in onTouchUp; onDragAt
     * and onTouchUp do nothing while it is null.
     */
    private var selectedView: CourseImageView? = null

    /**
     * True until the guide preference for this action type pair has been stored, so the tip
     * animation runs only until the first successful match.
     */
    private var replaying = !SharedPrefs.getBoolean("guide_${action.subActionType}_${action.actionType}")
    protected var matchResult: ((isMatch: Boolean, info:String)->Unit)? = null

    init {

        // Read-only games never show the guide, whatever the stored preference says.
        if (readOnly) {
            replaying = false
        }

        tag = TAG

        // Fills the parent so touch coordinates share the parent's coordinate space, which the
        // drop maths divides by mParent width and height.
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        isFocusable = !readOnly
    }

    /**
     * A tap is judged like a release at the same point.
     */
    override fun onSingleTap(x: Float, y: Float) {
        onTouchUp(x, y)
    }

    /**
     * Picks the first source whose srcRect contains the press and swaps in its big image, so
     * overlapping sources resolve in srcObjs order.
     */
    override fun onDownAt(x: Float, y: Float) {
        for (view in srcViews) {
            if (view != null && view.srcRect?.contains(x, y) == true) {
                selectedView = view
                val srcObj = detail.srcObjs.firstOrNull { it.id == view.resourceID }
                // Default size is the source's bigImageSize, or 0 by 0 when the source or that
                // size is missing.
                var size = Size().apply { width = srcObj?.bigImageSize?.width ?: 0F; height = srcObj?.bigImageSize?.height ?: 0F }
                try {
                    // Size is taken from the first still-open target that a match rule pairs with
                    // this source, so the dragged image previews the target's size; a failure here
                    // keeps the default.
                    val dstObjRects = dstObjsLeft.filter { dstObj ->
                        detail.matchRules.filter { it.src == view.resourceID }.map { it.dst }.contains(dstObj.id)
                    }
                    if (dstObjRects.isNotEmpty()) {
                        dstObjRects.first().size?.let { size = it }
                    }
                } catch (ignore: Throwable) {
                }
                // Both dimensions are scaled by the parent's blackboardPercent, e.g. 100 by 50 at
                // 2.0 becomes 200 by 100 pixels.
                selectedView?.apply {
                    loadSized("${coursePath}resource/${srcObj?.bigImage}",
                            size.width * (mParent?.blackboardPercent!!), size.height * (mParent?.blackboardPercent!!))
                }
                // Brought to the front so the dragged image draws above the other sources.
                view.bringToFront()
                return
            }
        }
    }

    override fun onTouchUp(x: Float, y: Float) {
        selectedView?.also { view ->
            val id = view.resourceID
            // The release point is normalised to parent size, e.g. x 500 on a 1000-pixel-wide
            // parent becomes 0.5, the same form as stored target positions and replay centres.
            resolveDrop(id, Pos(x / this.mParent!!.width, y / this.mParent!!.height), view) { succ, srcId, emdCenterPos, matchRule ->
                val n3 = JsonWrapper()
                n3.put2("src", detail.srcObjs.firstOrNull { srcObj -> srcObj.id == srcId })
                n3.put2("end_center_pos", emdCenterPos)
                n3.put2("rect", matchRule)
                n3.put2("rule", detail.matchRules.firstOrNull { it.src == srcId })
                if (succ) {
                    view.setMatch(true)
                    if (replaying) {
                        replaying = false
                        SharedPrefs.putBoolean("guide_${action.subActionType}_${action.actionType}", true)
                    }
                    n3.put2("matchType","succ")
                    // Each success is reported with the source, drop centre, matched target and
                    // rule as JSON so it can be played back later.
                    feedBack?.onResult(TAG, "MATCH_REPLAY_MOVE", 0.0, n3.toJsonString())

                    //成功
                    val isFinish = if (dstObjsLeft.isEmpty()) true else srcViews.none { it == null || !it.isMatch() }
                    if (isFinish) {
                        // -1 when there is no parent to rate the elapsed time.
                        val mRating = mParent?.getTimeOutRating()?:-1

                        finish?.apply {
                            this.invoke(detail.feedbacks.succ.type,detail.feedbacks.succ.info,false,mRating)
                        }

                        // Removing itself ends touch handling for the round; onDetachedFromWindow
                        // then clears srcViews.
                        mParent?.removeView(this)
                    }
                } else {
                    //失败
                    n3.put2("matchType","error")
                    feedBack?.onResult(TAG, "MATCH_REPLAY_MOVE", 0.0, n3.toJsonString())
                }
            }

            // Cleared right after the drop is handed off; the callback works on its own captured
            // view, not on this field.
            selectedView = null
        }
    }

    /**
     * Keeps the image centred under the finger: a 200-pixel-wide view at x 600 is placed at 500.
     */
    override fun onDragAt(x: Float, y: Float) {
        selectedView?.apply {
            this.x = x - width / 2
            this.y = y - height / 2
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Marks the start of a recording before the timer and images are set up.
        feedBack?.onResult(TAG, "MATCH_REPLAY_BEGIN", 0.0, "{}")

        //倒计时
        mParent?.showTimeOut(detail.feedbacks.timeout.time, coursePath, detail.feedbacks.countdown) {
            // Setting bReplay mutes sounds in resolveDrop and stops it removing targets from
            // dstObjsLeft.
            bReplay = true
            if (srcViews.isNotEmpty()) {
                srcViews.forEach { view ->
                    if (view != null) {
                        Logger.d("${view.x},${view.srcRect.left}")
                        // Views whose x already equals their home left edge are left where they
                        // are; the rest slide home, with translation used as position.
                        if (view.x != view.srcRect.left) {
                            ViewAnimator.animate(view).duration(500).interpolator(AccelerateInterpolator())
                                    .translationX(view.srcRect.left).translationY(view.srcRect.top).start()
                        }
                    }
                }
            }
            // Emptied so any later isFinish check over srcViews sees no views.
            srcViews.clear()
            finish?.apply {
                this.invoke(detail.feedbacks.timeout.type, "", true, -1)
            }
        }

        // One entry per srcObj in srcObjs order, kept even when null so positions match
        // detail.srcObjs.
        detail.srcObjs.map { it.id }.forEach {
            val view = mParent?.getImage(it) as? CourseImageView
            srcViews.add(view)
        }
        // The guide tip points the first source at the first open target; this needs at least one
        // srcObj and one dstObj.
        if (replaying) { //回放状态
            val dstObj = dstObjsLeft[0]
            // Target rect in pixels: pos (0.2, 0.3) on a 1000 by 800 parent with size 100 by 50
            // and blackPercent 2 gives (200, 240) to (400, 340).
            val x = dstObj.pos.x * mParent!!.width
            val y = dstObj.pos.y * mParent!!.height
            val rect = RectF(x, y,
                    x + dstObj.size.width * blackPercent,
                    y + dstObj.size.height * blackPercent)
            mParent?.startTipTimer(detail.srcObjs[0].id,rect)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        srcViews.clear()
    }

    /**
     * Replays one recorded drop: moves the recorded source to its recorded centre and then judges
     * it with the same rules as a live drop.
     */
    fun playReplay(replayDetail: ActionDetail?, onFinish: (result: Boolean, id: String, centerPos: Pos, rect: DstObjs?) -> Unit) {

        if (mParent == null){
            return
        }

        // A replay replaces the guide tip, so its timer is stopped first.
        mParent?.cancelTipTimer()
        if (replayDetail != null) {
            val view = mParent?.getImage(replayDetail.src.id) as CourseImageView
            selectedView = view
            val rect = Rect()
            view.getLocalVisibleRect(rect)
            view.bringToFront()

            //回放图片尺寸
            val src = replayDetail.src
            var size = Size().apply { width = src?.bigImageSize?.width ?: 0F
                    height = src?.bigImageSize?.height ?: 0F }
            // When the source id equals its big image name, the preview uses the first target's
            // size from the action detail rather than dstObjsLeft.
            if (src?.id == src?.bigImage) {
                val dstObjRects = action.detail.dstObjs

                if (dstObjRects.isNotEmpty()) {
                    size = dstObjRects.first().size
                }
            }
            selectedView?.loadSized("${coursePath}resource/${src?.bigImage}",
                    size.width * (mParent?.blackboardPercent!!), size.height * (mParent?.blackboardPercent!!))

            // The centre is converted back to pixels and offset by half the view size so the
            // view's centre lands on the recorded point.
            ViewAnimator.animate(view).duration(500).interpolator(AccelerateInterpolator()).translationX(replayDetail.end_center_pos.x * mParent!!.width - view.width / 2)
                    .translationY(replayDetail.end_center_pos.y * mParent!!.height - view.height / 2).onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            if (mParent != null){
                                resolveDrop(replayDetail.src.id, replayDetail.end_center_pos, view, onFinish)
                            }
                        }
                    }).start()
        } else {
            // No recorded drop: reported as a failure with an empty id and default position.
            onFinish(false, "", Pos(), null)
        }
    }

    /**
     * Judges a drop of srcId centred at normalised centerPos against each target its rules allow,
     * in rule order; the first target that accepts wins, and only a miss on the last target sends
     * the image home.
     */
    private fun resolveDrop(srcId: String, centerPos: Pos, imageView: ImageView?,
                            callback: ((Boolean, String, Pos, DstObjs?) -> Unit)?) {

        //当前对象可匹配的目标区域
        val dstTargets = detail.matchRules.filter { it.src == srcId }.map { matchRule ->
            dstObjsLeft.firstOrNull { it.id == matchRule.dst }
        }

        // Converts a normalised position and size into a pixel rect, scaling the size by
        // blackPercent.
        fun posRect(pos: Pos, size: Size) = RectF(pos.x * mParent!!.width, pos.y * mParent!!.height,
                pos.x * mParent!!.width + size.width * blackPercent, pos.y * mParent!!.height + size.height * blackPercent)

        // Tests the drop centre, converted to pixels, against a pixel rect.
        fun centerInside(rect: RectF) = rect.contains(centerPos.x * mParent!!.width, centerPos.y * mParent!!.height)

        //所有目标为空，直接归位
        if (dstTargets.isEmpty()) {
            // No rule pairs this source with any target, so the image goes straight home and the
            // callback reports failure as the animation starts.
            if (!bReplay) SoundPlayer.playSound(SoundPlayer.giftMergedSoundIdValue!!)

            val srcRect = (imageView as CourseImageView).srcRect
            ViewAnimator.animate(imageView).duration(300)
                    .translationX(srcRect.left).translationY(srcRect.top)
                    .onStart(object : AnimationListener.Start {
                        override fun onStart() { callback?.invoke(false, srcId, centerPos, null) }
                    }).start()
            return
        }

        //匹配对象策略
        dstTargets.forEachIndexed { index, dstObj ->
            //中心点先判断matchRange区域，不在其中再判断dest区域
            var inside = dstObj?.matchRange?.run {
                // A target's matchRange, when present, is tested first as the wider catch area for
                // the drop centre.
                val row = posRect(pos, size)
                centerInside(row)
            } ?: false
            if (!inside) {
                inside = run {
                    if (dstObj == null) {
                        return@run false
                    } else {
                        // A null entry means the rule's target is no longer open, so it can never
                        // accept.
                        val midRow = posRect(dstObj.pos, dstObj.size)
                        centerInside(midRow)
                    }
                }
            }

            //中心点不在区域内时，按顶点判断
            if (!inside && dstObj != null) {
                // Without a matchRange, a corner partly inside the target counts only if no corner
                // lands in a different target allowed for this source.
                if (dstObj.matchRange == null) {
                    val destRow = posRect(dstObj.pos, dstObj.size)
                    // halfFourPoints are tested against this target; topFourPoints are tested
                    // against the others below.
                    val halfInside = selectedView?.halfFourPoints?.any {
                        val boolean = destRow.contains(it.first, it.second)
                        "dest半顶点在目标区域内？$destRow  $it  $boolean".logIfDebug(javaClass.name)
                        boolean
                    } ?: false

                    //半顶点在dest区域内时，顶点落入其他dest区域则归位
                    if (halfInside) {
                        inside = dstTargets.any {
                            if (it == null || it.id == dstObj.id) {
                                return@any false
                            }

                            val midRow = posRect(it.pos, it.size)
                            selectedView?.topFourPoints?.any { point ->
                                midRow.contains(point.first, point.second).also {
                                    "dest顶点在目标区域内？$midRow  $point $it".logIfDebug(javaClass.name)
                                }
                            } ?: false
                        }.not()
                    }
                } else {
                    // With a matchRange, a corner partly inside it counts only if no corner lies
                    // in another open target's matchRange.
                    dstObj.matchRange?.run {
                        var mapRange: RectF? = null
                        mapRange = posRect(pos, size) //matchRange区域
                        var topInside = selectedView?.halfFourPoints?.any {
                            val boolean = mapRange.contains(it.first, it.second)
                            "matchRange半顶点在目标区域内？$mapRange  $it  $boolean".logIfDebug(this@MutiMatchGame.javaClass.name)
                            boolean
                        } ?: false


                        //半顶点在自身matchRange内时，顶点落入其他对象的matchRange则归位
                        if (topInside) {
                            // Compares against the matchRange of every other remaining target, not
                            // just this source's targets. Targets without a matchRange are skipped.
                            inside = dstObjsLeft.any {
                                // Skips this target itself and open targets with no matchRange;
                                // matchRange is read twice because the lambda cannot smart-cast
                                // it.
                                if (it.id == dstObj.id || it.matchRange == null) {
                                    return@any false
                                }
                                val row = posRect(it.matchRange!!.pos, it.matchRange!!.size)
                                selectedView?.topFourPoints?.any {
                                    val boolean = row.contains(it.first, it.second)
                                    "matchRange顶点在目标区域内？$row  $it $boolean".logIfDebug(this@MutiMatchGame.javaClass.name)
                                    boolean
                                } ?: false
                            }.not()
                        }
                    }
                }
            }

            if (!inside) {
                // Earlier misses fall through to the next allowed target; only the last one sends
                // the image home.
                if (index == dstTargets.lastIndex) { //最后一个失败，则播放归位动画
                    if (!bReplay) SoundPlayer.playSound(SoundPlayer.giftMergedSoundIdValue!!)

                    val srcRect = (imageView as CourseImageView).srcRect
                    ViewAnimator.animate(imageView).duration(300)
                            .translationX(srcRect.left).translationY(srcRect.top)
                            .onStart(object : AnimationListener.Start {
                                override fun onStart() {
                                    selectedView?.apply {
                                        // The image is reloaded at its home rect size, undoing the
                                        // enlarged preview from onDownAt.
                                        loadSized("${coursePath}resource/${selectedView?.resourceID}",
                                                selectedView?.srcRect?.width()!!, selectedView?.srcRect?.height()!!)
                                    }
                                    callback?.invoke(false, srcId, centerPos, null) }
                            }).start()
                }
            } else {
                if (!bReplay) SoundPlayer.playSound(SoundPlayer.noAttachSoundIdValue!!)
                if (imageView is CourseImageView){
                    // A matched view leaves srcViews so the timeout handler will not move it home.
                    srcViews.remove(imageView)
                }
                // The image snaps to the target's top-left corner in 100 ms, and the success
                // callback runs when that animation stops.
                ViewAnimator.animate(imageView).duration(100).translationX(dstObj!!.pos.x * mParent!!.width).translationY(dstObj.pos.y * mParent!!.height)
                        .onStop(object : AnimationListener.Stop {
                            override fun onStop() {
                                callback?.invoke(true, srcId, centerPos, dstObj) }
                        }).start()

                // Replayed drops leave dstObjsLeft unchanged, so the same target stays open to
                // live drops.
                if (!bReplay) dstObjsLeft.remove(dstObj)
                return
            }
        }
    }

    /**
     * Exposes the tag so callers can find this view by the tag set in init.
     */
    companion object {
        private val TAG = "TAG_MutiMatchGame"
        fun getTag(): String {
            return TAG
        }
    }
}
