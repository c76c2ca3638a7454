/*
 * A drag-and-drop matching game view: source images are dragged onto destination boxes, checked
 * against match rules, and the result is reported through the finish callback. BaseGame's touch
 * hooks (onDownAt, onDragAt, onTouchUp, onSingleTap) pick up, move and drop a CourseImageView.
 * handleDrop hit-tests the destinations, snaps the view and records matchDstObjs and the match
 * flag, and refreshHighlight then recomputes the green rect that onDraw paints. The imageViews
 * list and the done button are built in onAttachedToWindow, so touch handling depends on
 * attachment happening first. evaluateMatches grades or resets the board from the done button, the
 * timeout or finishGame, while replays run the same drop logic through animateToEndPos.
 */
package com.dratavia.abc.nroom.aview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.github.florent37.viewanimator.ViewAnimator
import com.github.florent37.viewanimator.AnimationListener
import com.jakewharton.rxbinding2.view.clicks
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.bean.pojo.ActionDetail
import com.dratavia.abc.bean.pojo.DstObjs
import com.dratavia.abc.bean.pojo.MatchRules
import com.dratavia.abc.bean.pojo.Pos
import com.dratavia.abc.bean.pojo.Size
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.setVisibleOrInvisible
import com.dratavia.abc.extensions.updateLayoutMargins
import com.dratavia.abc.nroom.other.ReplayCallback
import com.dratavia.abc.utils.JsonWrapper
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.utils.SoundPlayer
import com.dratavia.abc.view.CourseImageView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Sizes from the course data are multiplied by blackPercent to get pixels, and positions are
 * fractions of mParent's width and height. finish receives a feedback type, info text, a timeout
 * flag and a score: 1 for success, 0 for failure, -1 for timeout.
 */
class MutiMatchGameWithDone(
    context: Context,
    coursePath: String,
    action: Action,
    blackPercent: Float,
    replay: Boolean = false,
    feedBack: ReplayCallback?,
    val finish: ((String, String, Boolean, Int) -> Unit)? = null
) : BaseGame(context, action.detail
    , feedBack, replay) {

    val blackPercent = blackPercent
    val coursePath = coursePath
    val action = action

    /**
     * Copy of the destination list that holds the same element references, used to look up sizes,
     * the tip target and the re-resolved matchDstObjs.
     */
    private val dstObjs = ArrayList(detail.dstObjs)
    /**
     * One entry per source object, in srcObjs order; entries are nullable and are null-checked
     * wherever the list is scanned.
     */
    private val imageViews = ArrayList<CourseImageView?>()
    /**
     * The image picked in onDownAt; it is cleared as soon as onTouchUp hands it to handleDrop.
     */
    private var selectedView: CourseImageView? = null

    /**
     * True only when the guide preference for this action type is unset and this is not a replay;
     * it is cleared, and the preference is written, on the first touch or the first drop onto a
     * destination.
     */
    private var tip: Boolean = false//是否需要见面

    protected var matchResult: ((Boolean, String) -> Unit)? = null
    /**
     * Highlight box in parent pixels, drawn by onDraw. All zeros means nothing is highlighted, and
     * a left of 0 is also the signal for showing the done button.
     */
    val rect: RectF = RectF()
    val paint: Paint  = Paint()




    init {
        // The key combines subActionType and actionType, so the guide is shown once per kind of
        // action rather than once per course.
        tip = !SharedPrefs.getBoolean("guide_${action.subActionType}_${action.actionType}")
        if (replay) {
            tip = false
        }
        tag = TAG
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // In replay the view takes no focus, and moves come from animateToEndPos instead of touch.
        isFocusable = !replay
    }



    /**
     * A tap is treated as a drop at a chosen point, and the tap coordinates are ignored. An image
     * that already has a destination is dropped at the centre of its source rect. Any other image
     * is dropped at the centre of the current highlight, which is the first unfilled destination,
     * so tapping an unplaced image sends it there.
     */
    override fun onSingleTap(x: Float, y: Float) {
        selectedView?.apply {
            var xx: Float
            var yy: Float
            if(this.matchDstObjs != null) {
                xx = this.srcRect!!.centerX()
                yy = this.srcRect!!.centerY()
            }else{
                xx = rect.centerX()
                yy = rect.centerY()
            }

            onTouchUp(xx, yy)
        }
    }

    override fun onDownAt(x: Float, y: Float) {
        if (tip) {
            mParent?.cancelTipTimer()
            tip = false
            SharedPrefs.putBoolean("guide_${action.subActionType}_${action.actionType}", true)//标记一下
        }

        // Images are hit-tested in list order and the first one whose current rect contains the
        // point wins. It switches to its destination-size image before it is dragged.
        for (imageView in imageViews) {
            if (imageView != null) {
                val currentRect = imageView.currentRect
                if (currentRect != null) {
                    if (currentRect.contains(x,y)) {
                        selectedView = imageView
                        selectedView?.applyDstImageSize()
                        // bringToFront keeps the dragged image above the other images while it
                        // moves.
                        imageView.bringToFront()
                        break
                    }
                }
            }
        }
    }

    override fun onTouchUp(x: Float, y: Float) {
        // customDispatch stays true while a drop is handed off and is reset right afterwards,
        // including when no image was selected.
        customDispatch = true

        selectedView?.apply {
            handleDrop(
                resourceID,
                Pos(x / mParent?.width!!, y / mParent?.height!!),
                this
            ) { success, src, endPos, dstObjs ->
                //反馈move事件
                feedBack?.onResult(TAG,"MATCH_DONE_REPLAY_MOVE",0.0, JsonWrapper()
                    .put2("src",detail.srcObjs.firstOrNull { objs -> objs.id == src })
                    .put2("end_center_pos",endPos)
                    .put2("rect",dstObjs)
                    .put2("rule",detail.matchRules.firstOrNull { rule -> rule.src == src })
                    .toJsonString())


                //检查是否显示完成按钮
                mParent?.findViewWithTag<WrongWordsSubmit?>("wws_tv")?.apply {
                    // The done button is visible only once refreshHighlight has zeroed rect, i.e.
                    // when no destination is still short of sources.
                    setVisibleOrInvisible(rect.left == 0f)
                    if (rect.left == 0f) {
                        this.bringToFront()
                    }
                }
            }
            // The drop animation keeps working on the captured view, so the selection can be
            // cleared before it finishes.
            selectedView = null
            customDispatch = false
        }

        if (selectedView == null) {
            customDispatch = false
        }
    }

    override fun onDragAt(x: Float, y: Float) {
        selectedView?.apply {
            // Centres the image on the finger by offsetting its position by half of its own size.
            this.x = x - this.width / 2
            this.y = y - this.height / 2
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Setting the colour also resets alpha to 255, so the outline is drawn opaque and only the
        // fill that follows uses alpha 80 of 255.
        paint.color = Color.GREEN
        // The outline is 1.5 density-independent pixels wide.
        paint.strokeWidth  = (1.5 * density).toFloat()
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        canvas?.drawRect(rect,paint)

        paint.style = Paint.Style.FILL
        paint.alpha = 80
        canvas?.drawRect(rect,paint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Tells the replay recorder that a round has started, before any MATCH_DONE_REPLAY_MOVE
        // events are sent.
        feedBack?.onResult(TAG,"MATCH_DONE_REPLAY_BEGIN"
            ,0.0,
            "{}")

        //超时控制
        mParent?.showTimeOut(
            detail.feedbacks.timeout.time, coursePath, detail.feedbacks.countdown
        ) {
            // On timeout the same grading runs; whether the done button is visible at that moment
            // decides between grading and the timeout reset.
            evaluateMatches()
        }

        //初始化imageview
        detail.srcObjs.forEach {
            //关联匹配
            val imageView = (mParent?.getImage(it.id) as? CourseImageView)

            // The target size falls back to the source's bigImageSize, or 0×0 when that is absent.
            var matchSize = Size().apply { width = it?.bigImageSize?.width ?: 0f; height = it?.bigImageSize?.height ?: 0f }
            // Replaced by the size of the first destination that a rule links to this image's
            // resourceID; anything thrown while doing this keeps the fallback.
            try {
                dstObjs.filter { dst ->
                    detail.matchRules.filter { rule -> rule.src == imageView?.resourceID }.map { rule ->
                        rule.dst
                    }.contains(
                        dst.id
                    )
                }.firstOrNull()?.size?.let { size -> matchSize = size }
            } catch (e: Throwable) {
            }


            // Destination-size image, scaled, e.g. a 200×100 destination with blackPercent 0.5
            // gives 100×50 pixels.
            imageView?.dstImageSize = CourseImageView.ImageAndrSize(
                "${coursePath}resource/${it?.bigImage}",
                matchSize.width * blackPercent,
                matchSize.height * blackPercent
            )
            // The source size is taken from the view's own srcRect, and this throws if the view or
            // its srcRect is null.
            imageView?.srcImageSize = CourseImageView.ImageAndrSize(
                "${coursePath}resource/${imageView?.resourceID}",
                imageView!!.srcRect!!.width(),
                imageView.srcRect!!.height()
            )
            imageViews.add(imageView)

            //初始化匹配。在切换dst的时候可能变化
            if (imageView != null) {
                // Swaps a preset matchDstObjs for the element with the same id in dstObjs, so
                // later == checks against the destination list compare against list entries.
                imageView.matchDstObjs?.apply {
                    imageView.matchDstObjs = dstObjs.find {dstObj: DstObjs -> dstObj.id == this.id }
                }
            }
        }

        //需要提示时，在第一个dst上显示提示
        if (tip) {
            // The guide pairs the first source with the first destination, and an empty
            // destination list throws here.
            val firstDst = dstObjs[0]
            val x = firstDst.pos.x * mParent!!.width
            val y = firstDst.pos.y * mParent!!.height
            val right = x + firstDst.size.width * blackPercent
            val bottom = y + firstDst.size.height * blackPercent
            val rect = RectF(x, y, right, bottom)
            mParent?.startTipTimer(detail.srcObjs[0].id, rect)
        }

        //完成按钮
        detail.doneButton?.apply {
            // Other methods look the button up by the tag wws_tv, so that tag has to stay in sync.
            val submit = WrongWordsSubmit(context)
            mParent?.addTaggedView(submit,"wws_tv")
            submit.x = pos.x * mParent!!.width
            submit.y = pos.y * mParent!!.height
            submit.updateLayoutMargins(0,
                width = (size.width * blackPercent).toFloat(),
                height = (size.height * blackPercent).toFloat()
            )

            if (!bReplay) {
                // throttleFirst ignores any further taps within one second of the first, so one
                // press cannot grade twice.
                submit.clicks().throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(object : Consumer<Unit> {
                        override fun accept(t: Unit?) {
                            submit.dismissHint()
                            evaluateMatches()
                        }
                    })

            }
        }
        // Highlights the first unfilled destination before the first move.
        refreshHighlight()
    }

    private  fun evaluateMatches() {
        mParent?.getTimeOutRating()

        val view = mParent?.findViewWithTag<View?>("wws_tv")
        //判题
        if (view != null && view.visibility == View.VISIBLE) {
            view.hide()
            // Only images that appear as a src in some rule must be matched, and images without a
            // rule are ignored.
            val isFinish = imageViews.filter {item ->
                detail.matchRules.
                map { rule -> rule.src }
                    .contains(item?.resourceID)
            }.all { item -> item != null && item.isMatch() }
            if (!isFinish) { //根据恢复属性处理
                // Option 1 sends back only the wrong images. Option 2 sends back all of them and
                // clears their match flags. Any other value leaves the board as it is.
                when (detail.restoreOption) {
                    1 -> {
                        for (itemView in imageViews.filter { item -> item != null && !item.isMatch() }) {
                            itemView?.matchDstObjs = null
                            val srcRect = itemView?.srcRect!!
                            ViewAnimator.animate(itemView).duration(300)
                                .translationX(srcRect.left)
                                .translationY(srcRect.top)
                                .onStart(object : AnimationListener.Start {
                                    override fun onStart() {
                                        itemView.applySrcImageSize()
                                    }}
                                )
                                .start()
                        }
                    }
                    2 -> {
                        for (itemView in imageViews) {
                            val srcRect = itemView?.srcRect!!
                            itemView.matchDstObjs = null
                            itemView.setMatch(false)
                            ViewAnimator.animate(itemView).duration(300)
                                .translationX(srcRect.left)
                                .translationY(srcRect.top)
                                .onStart(object : AnimationListener.Start {
                                    override fun onStart() {
                                        itemView.applySrcImageSize()
                                    }}
                                )
                                .start()
                        }
                    }
                }

            }

            // In replay no finish call is made, since the outcome was already reported.
            if (!bReplay) {//非回放下结束
                if (isFinish) {
                    finish?.invoke(detail.feedbacks.succ.type, detail.feedbacks.succ.info,false,1)
                } else {
                    finish?.invoke(detail.feedbacks.fail.type, detail.feedbacks.fail.info,false,0)
                }
            }
        } else {
            if (!bReplay) {
                //还原
                for (itemView in imageViews) {
                    // On timeout every image is cleared and animated back to its source rect
                    // before the timeout result, scored -1, is reported.
                    val srcRect = itemView?.srcRect!!
                    itemView.matchDstObjs = null
                    itemView.setMatch(false)
                    ViewAnimator.animate(itemView).duration(300)
                        .translationX(srcRect.left)
                        .translationY(srcRect.top)
                        .onStart(object : AnimationListener.Start {
                            override fun onStart() {
                                itemView.applySrcImageSize()
                            }
                        })
                        .start()
                }
                //超时
                finish?.invoke(detail.feedbacks.timeout.type, "",true,-1)
            }
        }


        // After the first evaluation bReplay is true, so later calls from the button, the timeout
        // or finishGame never call finish again.
        bReplay = true
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the view references so a detached game holds none of the parent's images.
        imageViews.clear()
    }


    /**
     * 移动到动画播放的结束位置
     */
    fun animateToEndPos(detail: ActionDetail?, finish: (Boolean, String, Pos, DstObjs?) -> Unit) {
        // Replays one recorded move. The image grows to destination size and accelerates over 500
        // ms to the recorded centre, and then the normal drop logic runs at that point. If there
        // is no detail, the callback reports failure at once with an empty src and a default Pos.
        if (mParent == null) {
            return
        }

        mParent?.cancelTipTimer()

        if (detail != null) {
            (mParent?.getImage(detail.src.id) as? CourseImageView)?.apply {
                bringToFront()
                applyDstImageSize()

                ViewAnimator.animate(this).duration(500)
                    .interpolator(AccelerateInterpolator())
                    .translationX(detail.end_center_pos.x * mParent?.width!! - this.width / 2)
                    .translationY(detail.end_center_pos.y * mParent?.height!! - this.height / 2)
                    .onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            // mParent is checked again because the view may be detached while the
                            // animation runs.
                            if (mParent != null) {
                                handleDrop(
                                    detail.src.id,
                                    detail.end_center_pos,
                                    this@apply
                                ) { success, src, end_center_pos, endObjs ->
                                    //检查是否显示完成按钮
                                    mParent?.findViewWithTag<WrongWordsSubmit?>("wws_tv")?.apply {
                                        setVisibleOrInvisible(rect.left == 0f)
                                        if (rect.left == 0f) {
                                            this.bringToFront()
                                        }
                                    }
                                    finish.invoke(success, src, end_center_pos,endObjs)
                                }
                            }
                        }})
                    .start()


            }
        } else {
            finish.invoke(false, "", Pos(), null)
        }

    }

    /**
     * 刷新高亮显示
     */
    private fun refreshHighlight() {
        //判断是否显示高亮
        val parent = mParent
        if (parent != null) {
            // groupBy keeps the order in which each dst first appears in matchRules, so only the
            // first destination whose matched count differs from its rule count is highlighted,
            // and the method returns early. E.g. d1 with 2 rules and 1 image on it is highlighted
            // even if d2 is also unfilled.
            detail.matchRules.groupBy { rule -> rule.dst }.forEach { (k, v) ->
                val size = v.size //当前dst需要的src
                // This matches by destination id, while handleDrop compares destination objects
                // directly.
                val dstObjsId = imageViews.count{ img -> img?.matchDstObjs?.id == k }

                // dst还没有匹配满，高亮该dst
                if (size != dstObjsId) {
                    detail.dstObjs.firstOrNull { dst -> dst.id == k }?.apply {
                        val rectSize = this.size
                        val rectPos = pos
                        val rx = rectPos.x * parent.width
                        val ry = rectPos.y * parent.height
                        val right = rectPos.x * parent.width + rectSize.width * blackPercent
                        val bottom = rectPos.y * parent.height + rectSize.height * blackPercent
                        // The box is padded by one density unit on each side so the stroke sits
                        // just outside the destination.
                        rect.left = rx - density.toFloat()
                        rect.top = ry - density.toFloat()
                        rect.right = right + density.toFloat()
                        rect.bottom = bottom + density.toFloat()
                    }
                    invalidate()
                    return
                }

                // The highlight is cleared only when the loop reaches the group that holds the
                // last rule's src, with every group before it full.
                val src = v.last().src
                if (src == detail.matchRules.last().src) {
                    rect.left = 0f
                    rect.top = 0f
                    rect.right = 0f
                    rect.bottom = 0f
                    invalidate()
                }
            }
        }

    }

    /**
     * 落点检测
     */
    private fun handleDrop(src: String, endPos: Pos, view: ImageView?, finish: ((Boolean, String, Pos, DstObjs?) -> Unit)?) {
        val dests = detail.dstObjs
        // The candidates are destinations that still have room, not counting the dropped view
        // itself so it can be re-dropped on its own destination, and whose matchRange or own box
        // contains the drop point. E.g. pos (0.1,0.2), size 200×100, blackPercent 0.5 on a
        // 1000×800 parent gives x 100–200, y 160–210, and Pos(0.15,0.25) maps to (150,200), which
        // is inside.
        fun rangeCheck() =
            dests.filter {
                //检查dst是否需要更多的src匹配
                val dstObjsId =
                    imageViews.count {img: CourseImageView? -> img != view && img?.matchDstObjs == it }
                val rulesId = detail.matchRules.count{rule: MatchRules -> rule.dst == it.id }
                val canMatch = dstObjsId != rulesId

                //判断src是否在dst范围内
                val range = it.matchRange?.let {range ->
                    val x = range.pos.x * mParent?.width!!
                    val y = range.pos.y * mParent?.height!!
                    val right = x + range.size.width * blackPercent
                    val bottom = y + range.size.height * blackPercent

                    RectF(x, y, right, bottom).contains(endPos.x * mParent?.width!!, endPos.y * mParent?.height!!)
                } ?: false

                (range || run {
                    val x = it.pos.x * mParent?.width!!
                    val y = it.pos.y * mParent?.height!!
                    val right = x + it.size.width * blackPercent
                    val bottom = y + it.size.height * blackPercent
                    RectF(x, y, right, bottom).contains(endPos.x * mParent?.width!!, endPos.y * mParent?.height!!)
                }) && canMatch
        }

        // With several candidates, the first one that a rule links to this image wins. If none is
        // linked, the image lands on the last candidate anyway but is marked not matched.
        val exists = rangeCheck()
        if (exists.isNotEmpty()) {
            for (dst in exists) {
                //dst已经有了，需要找情况下一个
                val dstContainsSrc =
                    imageViews.count() { img: CourseImageView? -> img != view && img?.matchDstObjs == dst } == detail.matchRules.count { rule: MatchRules -> rule.dst == dst.id }

                if (!dstContainsSrc) {//如果当前dst没满，检查匹配列表是否有匹配的src
                    //需要用到view，所以放这里
                    if (dst.id in detail.matchRules.filter { rule: MatchRules -> rule.src == (view as CourseImageView).resourceID }.map {rule: MatchRules -> rule.dst }) {
                        SoundPlayer.playSound(
                            soundIdValue = SoundPlayer.noAttachSoundIdValue!!)
                        // Snaps the view's top-left to the destination over 100 ms. State is set
                        // synchronously below, so refreshHighlight in onStop already sees this
                        // match.
                        ViewAnimator.animate(view).duration(100)
                            .translationX(dst.pos.x * mParent?.width!!)
                            .translationY(dst.pos.y * mParent?.height!!)
                            .onStop(object : AnimationListener.Stop {
                                override fun onStop() {
                                    refreshHighlight()
                                    finish?.invoke(true, src, endPos, dst)
                                }
                            })
                            .start()

                        //匹配成功
                        (view as CourseImageView).setMatch(true)
                        view.matchDstObjs = dst
                        if (tip) {
                            tip = false
                            SharedPrefs.putBoolean("guide_${action.subActionType}_${action.actionType}", true)//标记一下
                        }

                        break//退出
                    }
                }

                // Wrong but allowed: the image occupies this destination, which counts toward its
                // capacity, and its match flag is false.
                if (dst == exists.last()) {//到了最后一个，没有找到匹配的src，放到该dst上
                    SoundPlayer.playSound(
                        soundIdValue = SoundPlayer.noAttachSoundIdValue!!
                    )

                    ViewAnimator.animate(view).duration(100)
                        .translationX(dst.pos.x * mParent?.width!!)
                        .translationY(dst.pos.y * mParent?.height!!)
                        .onStop(object : AnimationListener.Stop {
                            override fun onStop() {
                                refreshHighlight()
                                finish?.invoke(true, src, endPos, dst)
                            }
                        })
                        .start()
                    (view as CourseImageView).setMatch(false)
                    view.matchDstObjs = dst
                    if (tip) {
                        tip = false
                        SharedPrefs.putBoolean("guide_${action.subActionType}_${action.actionType}", true)//标记一下
                    }

                }
            }
        } else {
            (view as CourseImageView).setMatch(false)
            view.matchDstObjs = null
            //掉回到原始位置
            SoundPlayer.playSound(
                soundIdValue = SoundPlayer.giftMergedSoundIdValue!!
            )
            ViewAnimator.animate(view).duration(300)
                .translationX(view.srcRect!!.left)
                .translationY(view.srcRect!!.top)
                .onStart(object : AnimationListener.Start {
                    override fun onStart() {
                        (view as CourseImageView).applySrcImageSize()
                    }
                })
                .onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    refreshHighlight()
                    finish?.invoke(false, src, endPos, null)

                }
            }).start()
        }
    }


    /**
     * 重置
     */
    fun resetMatches() {
        // The highlight is cleared on a later UI pass through post, after the moves below have
        // started.
        post {
            rect.left = 0f
            rect.top = 0f
            rect.right = 0f
            rect.bottom = 0f
            invalidate()
        }


        // Only images without a correct match are moved, and their destinations are cleared first
        // so the capacity counts below ignore them.
        val tempImageViews = imageViews.filter { it != null && !it.isMatch() }
        //批量mark成未匹配
        tempImageViews.forEach {
            it?.matchDstObjs = null
        }


        tempImageViews.forEach {
            if (detail.matchRules.count { rule: MatchRules ->
                    rule.src == it?.resourceID
                } == 0) {//如果没有对应关系。直接回去
                // An image no rule mentions simply returns to its source rect over 800 ms.
                val srcRect = it?.srcRect!!
                ViewAnimator.animate(it).duration(800)
                    .onStart(object : AnimationListener.Start {
                        override fun onStart() {
                            it.applySrcImageSize()
                        }})
                    .translationX(srcRect.left)
                    .translationY(srcRect.top)
                    .start()
                return@forEach
            }


            //有对应关系的，先回到原始位置，再移到未满的dst
            for (dst in detail.dstObjs) {
                if (it?.resourceID in detail.matchRules.filter { rule: MatchRules ->
                        rule.dst == dst.id
                    }.map {rule: MatchRules ->
                        rule.src }) {
                    val detailMatch = detail.matchRules.count { rule: MatchRules ->
                        rule.dst == dst.id
                    } == imageViews.count { img: CourseImageView? ->
                        img?.matchDstObjs == dst
                    }
                    if (detailMatch) {
                        continue
                    }
                    val srcRect = it?.srcRect!!
                    // If every linked destination is full, the image is left where it is with no
                    // destination.
                    val x = dst.pos.x * mParent!!.width
                    val y = dst.pos.y * mParent!!.height
                    ViewAnimator.animate(it).duration(800)
                        .onStart(object : AnimationListener.Start {
                            override fun onStart() {
                                it.applySrcImageSize()
                            }})
                        .translationX(srcRect.left)
                        .translationY(srcRect.top)
                        .thenAnimate(it).duration(800)
                        .onStart(object : AnimationListener.Start {
                            override fun onStart() {
                                it.applyDstImageSize()
                            }
                        })
                        .translationX(x)
                        .translationY(y)
                        .start()
                    it.matchDstObjs = dst
                    it.setMatch(true)
                    break
                }
            }//for dst end
        }//for it end
    }

    /**
     * Public entry for grading the board now, using the same path as the done button.
     */
    fun finishGame() {
        evaluateMatches()
    }


    companion object {
        private  var TAG1:String = "TAG_MutiMatchGame"
        /**
         * Used as this view's tag and as the source name in feedback events.
         */
        val TAG:String
            get() {
                return TAG1
            }

    }
}
