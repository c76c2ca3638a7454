/*
 * Hosts a course page's images and overlay animations, keeping each shown CourseImageView in an
 * insertion-ordered map keyed by resource ID so later calls can find, animate, raise, rescale or
 * remove it. Delayed hints and wrong-answer feedback run as RxJava timer chains held in tipTimer.
 * While one of them is on screen, the intercepting flag makes onInterceptTouchEvent keep touches
 * from the children, and a finger-down before the timer fires cancels the pending chain.
 * Countdowns, time-out text, microphone views and Lottie or frame animations are added as tagged
 * children so a later call can find, replace or remove them. The removeView override and reset
 * keep the map in step with the children.
 */
package com.dratavia.abc.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.JsonReader
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.github.florent37.viewanimator.ViewAnimator
import com.dratavia.abc.R
import com.dratavia.abc.audio.IjkAudioPlayer
import com.dratavia.abc.bean.ImageSize
import com.dratavia.abc.bean.Position
import com.dratavia.abc.bean.SpeechCallBackBean
import com.dratavia.abc.bean.pojo.Action
import com.dratavia.abc.bean.pojo.ActionDetail
import com.dratavia.abc.bean.pojo.Countdown
import com.dratavia.abc.extensions.appendAbcSuffix
import com.dratavia.abc.extensions.setInvisible
import com.dratavia.abc.extensions.show
import com.dratavia.abc.nroom.aview.MicroView
import com.dratavia.abc.nroom.aview.TimeOutTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.File
import java.io.InputStreamReader
import java.io.StringReader
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class CourseRelativeLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, style: Int = 0) : RelativeLayout(context, attr, style) {

    /**
     * Only read by showCountdown, where true skips the countdown audio.
     */
    var mute         = false
    /**
     * When true, onInterceptTouchEvent claims every touch so children get none; the timer chains
     * toggle it rather than set it, so each flip on needs exactly one flip back.
     */
    private var intercepting = false
    /**
     * Holds only the most recent tip or feedback chain; dispatchTouchEvent, cancelTipTimer, reset
     * and onDetachedFromWindow dispose whatever it holds at that moment.
     */
    private var tipTimer:    Disposable? = null
    private val tipDelayMillis: Long = 6300

    /**
     * Scale from course units to pixels in showAnimation, showPicGuide and showCourseResource, so
     * 0.5 turns a 400-unit width into 200 px.
     */
    var blackboardPercent = 1.0f
    /**
     * Insertion order matters: getLastImage returns the newest entry and bringOverlapsToFront only
     * considers entries added after its target.
     */
    val images = LinkedHashMap<String, ImageView>()

    fun getImage(resourceId: String): ImageView? {
        return images[resourceId]
    }

    /**
     * Null both for an unknown ID and for an entry that is a plain ImageView.
     */
    fun getCourseImage(resourceId: String): CourseImageView? {
        return images[resourceId] as? CourseImageView
    }

    /**
     * The map is cleared explicitly because removeAllViews does not pass through the removeView
     * override.
     */
    fun reset() {
        IjkAudioPlayer.instance.stop()
        tipTimer?.dispose()
        images.clear()
        removeAllViews()
    }

    /**
     * True while a scheduled tip or feedback is still waiting; the chains act only if it is still
     * set when they fire and clear it themselves, and the next ACTION_DOWN clears it as well.
     */
    var showTip = true

    /**
     * Once a chain has fired, showTip is already false, so a touch no longer cancels the running
     * animation or changes intercepting; the event always continues to normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            if (showTip) {
                showTip = false
                intercepting = false
                tipTimer?.dispose()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return intercepting || super.onInterceptTouchEvent(ev)
    }

    /**
     * Disposes the chain but leaves showTip and intercepting as they are, so a hint stopped
     * mid-animation keeps interception on.
     */
    fun cancelTipTimer() {
        tipTimer?.dispose()
    }

    /**
     * After 6.3 s without a touch, brings the image forward and animates it to rect's size and
     * position and back, while a finger icon starts at the image centre and slides to rect's
     * centre. Interception flips on when the timer fires and back when the image animation stops.
     */
    fun startTipTimer(resourceId: String, rect: RectF) {
        showTip = true
        tipTimer = Observable.timer(tipDelayMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    if (showTip) {
                        showTip = false
                        intercepting = !intercepting
                        true
                    } else false
                }
                .subscribe {
                    val imageView = getImage(resourceId)
                    // Inside apply, x, y, width, height and context belong to the image, while
                    // addView and removeView resolve to this layout.
                    imageView?.apply {
                        bringToFront()
                        // Example: an image at x=100 with width 200 puts the finger at x=200, its
                        // horizontal centre.
                        val position = Position((x + width / 2f), (y + height / 2f))
                        val finger = ImageView(context)
                        finger.setImageResource(R.drawable.game_finger)
                        finger.tag = "finger"
                        finger.x = position.left
                        finger.y = position.top
                        addView(finger)
                        ViewAnimator.animate(finger)
                                .translationX(rect.centerX())
                                .translationY(rect.centerY())
                                .duration(1000)
                                .onStop {
                                    removeView(finger)
                                }
                                .start()

                        // repeatCount(1) with REVERSE plays the move once forward and once back, 1
                        // s each, so the image ends where it began.
                        ViewAnimator.animate(imageView)
                                .width(width.toFloat(), rect.width())
                                .height(height.toFloat(), rect.height())
                                .translationX(rect.left)
                                .translationY(rect.top)
                                .repeatCount(1)
                                .repeatMode(ValueAnimator.REVERSE)
                                .duration(1000)
                                .onStop {
                                    showTip = false
                                    intercepting = !intercepting
                                }
                                .start()
                    }
                }
    }

    /**
     * Throws NoSuchElementException when no image is registered.
     */
    fun getLastImage() = images.values.last()

    /**
     * Places the countdown at pos fractions of this layout's size, e.g. pos.x 0.1 on a 1000 px
     * layout gives x=100, so the layout must already be measured. The JSON stream stays open until
     * the animation ends; then it is closed, onFinish runs and the view is removed. The tag lets
     * removeCountdownView find it.
     */
    fun showCountdown(cutDown: Countdown, coursePath: String, onFinish: (() -> Unit)?) {
        val lottieView = LottieAnimationView(context)
        lottieView.tag = "crl_slv"
        lottieView.setScale(0.3f)
        addView(lottieView)
        lottieView.x = cutDown.pos.x!! * width
        lottieView.y = cutDown.pos.y!! * height
        val jsonFile = File(coursePath, "resource/animation/${cutDown.resourceID}")
        val reader = jsonFile.inputStream()
        lottieView.setAnimation(reader, cutDown.resourceID)
        lottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                reader.close()
                onFinish?.invoke()
                removeView(lottieView)
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })
        lottieView.playAnimation()
        if (!mute) {
            IjkAudioPlayer.instance.playFile(File("$coursePath/resource/audio/${cutDown.audio.resourceID}"))
        }
    }

    private fun removeCountdownView() {
        // remove existing view
        findViewWithTag<LottieAnimationView>("crl_slv")?.apply {
            cancelAnimation()
            removeView(this)
        }
        IjkAudioPlayer.instance.stop()
    }

    /**
     * Only one time-out view exists at a time: an earlier one is removed and its elapsed value
     * discarded before the new one is tagged and added.
     */
    fun showTimeOut(index: Int, coursePath: String, cutDown: Countdown, callback: (() -> Unit)?) {
        removeTimeOutView() // reset time out view
        val timeoutView = TimeOutTextView(context, coursePath, index, cutDown, callback)
        timeoutView.tag = "crl_totv"
        addView(timeoutView)
    }

    /**
     * Returns the value reported by the tagged TimeOutTextView's getUseTime, or 0 when none is
     * shown; afterwards no time-out view remains.
     */
    private fun removeTimeOutView(): Float {
        val timeOutText = findViewWithTag<TimeOutTextView>("crl_totv")
        if (timeOutText != null) {
            val useTimeSeconds = timeOutText.getUseTime()
            removeView(timeOutText)
            return useTimeSeconds
        }
        return 0f
    }

    /**
     * 0.001 to 0.3 rates 1, above 0.3 up to 0.6 rates 2, anything else rates 0, including 0 when
     * no view exists. Example: 0.3 matches the first range first and rates 1; 0.45 rates 2; 0.7
     * rates 0.
     */
    fun getTimeOutRating(): Int {
        removeCountdownView()
        val useTimeSeconds = removeTimeOutView()
        return when (useTimeSeconds) {
            in 0.001f..0.3f -> 1
            in 0.3f..0.6f -> 2
            else -> 0
        }
    }

    /**
     * Shows a cross centred on rect's centre plus the offset, delayTime seconds after the call
     * unless a touch comes first. After firing: it plays for 1 s, is hidden and callBack(0) runs;
     * 0.5 s later it replays; 1 s later it is removed; 0.5 s later callBack(1) and callBack(2) run
     * and interception is lifted. The callbacks and the replay happen only when isNoWrong is true.
     * Children get no touches for about 3 s.
     */
    fun showWrongFeedback(delayTime: Long, transX: Float, transY: Float, rect: Rect, isNoWrong: Boolean, callBack: (Int) -> Unit) {
        showTip = true
        // Records whether this chain turned interception on, so doOnDispose only flips it back in
        // that case.
        var flipped = false
        tipTimer = Observable.timer(delayTime, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    if (showTip) {
                        showTip = false
                        // This flip is undone in the final subscribe or on disposal, so touches to
                        // children are blocked for the whole feedback sequence.
                        intercepting = !intercepting
                        flipped = true
                        true
                    } else false
                }
                .map {
                    val x = (rect.centerX()).toFloat() + transX
                    val y = (rect.centerY()).toFloat() + transY

                    val anim = AnimationDrawable()
                    // Builds 29 frames named wrong_00001 to wrong_00029 (5 is padded to 05, 12
                    // stays 12) at 33 ms each, about 0.96 s in all. A missing name makes
                    // getIdentifier return 0 and getDrawable throw.
                    for (i in 1..29) {
                        var numb = i.toString()
                        if (i < 10) {
                            numb = "0$numb"
                        }
                        val wrong = "wrong_000$numb"
                        val id = resources.getIdentifier(wrong, "drawable", context.packageName)
                        val drawable: Drawable = resources.getDrawable(id)
                        anim.addFrame(drawable, 33)
                    }
                    anim.isOneShot = true

                    val wrongView = ImageView(context)
                    wrongView.setImageResource(R.drawable.wrong_00000)
                    wrongView.setImageDrawable(anim)
                    wrongView.setInvisible()
                    addView(wrongView)
                    // Posted so the view has been measured; only then can its width and height
                    // centre it on the point, and it stays invisible until then.
                    post {
                        wrongView.x = (x - wrongView.width / 2).toFloat()
                        wrongView.y = (y - wrongView.height / 2).toFloat()
                        wrongView.show()
                    }
                    anim.start()
                    wrongView
                }
                .observeOn(Schedulers.io())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // The same one-shot AnimationDrawable built above, so the later start()
                    // replays it from its first frame.
                    val anim = it.drawable as AnimationDrawable
                    anim.stop()
                    it.setInvisible()
                    if (isNoWrong) {
                        callBack(0)
                    }
                    it
                }
                .observeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    if (isNoWrong) {
                        it.show()
                        val anim = it.drawable as AnimationDrawable
                        anim.start()
                    }
                    it
                }
                .observeOn(Schedulers.io())
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // removeView returns Unit, so Unit flows on and the final subscribe ignores
                    // it.
                    removeView(it)
                }
                .observeOn(Schedulers.io())
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose {
                    if (flipped) intercepting = !intercepting
                }
                .subscribe {
                    if (isNoWrong) {
                        callBack(1)
                        callBack(2)
                    }
                    intercepting = !intercepting
                }
    }

    /**
     * Stops the shared audio player and disposes the current timer chain when the layout leaves
     * the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        IjkAudioPlayer.instance.stop()
        tipTimer?.dispose()
    }

    /**
     * Replaces any ImageView carrying tag with one that plays drawable centred on the point and
     * removes itself after 950 ms, whatever the drawable's length. Positioning, showing and
     * starting wait for a post so the view has been measured.
     */
    fun showFrameAnimation(drawable: AnimationDrawable?, tag: String, centerX: Float, centerY: Float) {
        findViewWithTag<ImageView>(tag)?.apply {
            removeView(this)
        }
        val frameView = ImageView(context)
        frameView.tag = tag
        frameView.setImageResource(R.drawable.wrong_00000)
        frameView.setImageDrawable(drawable)
        frameView.setInvisible()
        frameView.postDelayed({
            removeView(frameView)
        }, 950)
        addView(frameView)
        post {
            frameView.x = centerX - frameView.width / 2
            frameView.y = centerY - frameView.height / 2
            frameView.show()
            frameView.bringToFront()
            drawable?.start()
        }
    }

    /**
     * The MicroView fills the whole layout and receives the callbacks directly.
     */
    fun showMicroView(phonics: Boolean, detail: ActionDetail, onResult: ((time: Long, bytes: String, remoteError: Boolean) -> Unit)?, onJson: ((JSONObject, ActionDetail) -> Unit)?, onSpeech: ((SpeechCallBackBean) -> Unit)?) {
        val microView = MicroView(context, phonics, detail, onJson, onResult, onSpeech, null, 0)
        microView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(microView)
    }

    /**
     * Calls finish and removes the MicroView on the pass after its dismiss completes. If no child
     * carries the tag MicroView, nothing happens and finish is never called.
     */
    fun dismissMicroView(finish: () -> Unit) {
        findViewWithTag<MicroView>("MicroView")?.apply {
            dismiss {
                this@CourseRelativeLayout.post {
                    finish()
                    this@CourseRelativeLayout.removeView(this)
                }
            }
        }
    }

    /**
     * Calls finish at once when the JSON file is absent, otherwise when the animation ends after
     * the view is removed. The view's size is the JSON's w and h times blackboardPercent, e.g.
     * w=800 at 0.5 gives 400 px.
     */
    fun showAnimation(detail: ActionDetail, coursePath: String, finish: () -> Unit) {
        val jsonFile = File("$coursePath/resource/animation/${detail.resourceID}")
        if (!jsonFile.exists()) {
            finish()
            return
        }
        val bubbleAnimView = LottieAnimationView(context)
        // Animation images load from the folder named by resourceID's first path segment
        // (game_victory for game_victory/data.json), joined with the asset id and the suffixed
        // file name; any failure falls back to the empty_holder drawable.
        bubbleAnimView.setImageAssetDelegate { asset ->
            try {
                return@setImageAssetDelegate File(coursePath, "resource/animation/" + detail.resourceID.split("/")[0] + "/" + asset.id + asset.fileName.appendAbcSuffix()).inputStream().use { return@use BitmapFactory.decodeStream(it) }
            } catch (e: Throwable) {
            }
            return@setImageAssetDelegate BitmapFactory.decodeResource(resources, R.drawable.empty_holder)
        }
        val jsonData = jsonFile.readText()
        val json = JSONObject(jsonData)
        val realWidth = json.getInt("w") * blackboardPercent
        val realHeight = json.getInt("h") * blackboardPercent

        // The victory animation is centred in the layout; the circle animations centre on the
        // first image in map order with canCircle set, staying at 0,0 if there is none; any other
        // animation uses pos fractions of its own scaled size, not of the layout.
        when (detail.resourceID) {
            "game_victory/data.json" -> {
                bubbleAnimView.x = (width - realWidth) / 2
                bubbleAnimView.y = (height - realHeight) / 2
            }
            "circle_intro/data.json", "cricle/data.json" -> {
                val ca = images.map { it.value as CourseImageView }.firstOrNull { it.canCircle }
                if (ca != null) {
                    bubbleAnimView.x = ca.srcRect.centerX() - realWidth / 2
                    bubbleAnimView.y = ca.srcRect.centerY() - realHeight / 2
                }
            }
            else -> {
                bubbleAnimView.x = realWidth * detail.pos.x!!
                bubbleAnimView.y = realHeight * detail.pos.y!!
            }
        }

        bubbleAnimView.layoutParams = LayoutParams(realWidth.toInt(), realHeight.toInt())
        addView(bubbleAnimView)
        bubbleAnimView.setAnimationFromJson(jsonData, detail.resourceID)
        bubbleAnimView.playAnimation()
        bubbleAnimView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                removeView(bubbleAnimView)
                finish()
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })
    }

    /**
     * Plays a Lottie file from the app assets over the image registered under the same name,
     * reusing one view per name so later calls replay it in place. It is sized to the image's
     * srcRect only when first created. Names not ending in .json are ignored; without a matching
     * CourseImageView the cast throws, and the exception is only printed.
     */
    fun playJsonAnimation(asset: String) {
        if(asset.endsWith(".json")) {
            try {
                var bubbleAnimView = findViewWithTag<LottieAnimationView>(asset)
                val srcRect = (getImage(asset) as CourseImageView).srcRect
                if (bubbleAnimView == null) {
                    bubbleAnimView = LottieAnimationView(context)
                    bubbleAnimView.tag = asset
                    bubbleAnimView.x = srcRect.left
                    bubbleAnimView.y = srcRect.top
                    bubbleAnimView.layoutParams = LayoutParams(srcRect.width().toInt(), srcRect.height().toInt())
                    bubbleAnimView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    bubbleAnimView.setAnimation(asset)
                    addView(bubbleAnimView)
                }
                bubbleAnimView.playAnimation()
            } catch(e:Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * animType 0 tilts each image to 45 degrees over 500 ms while resetting its translation, then
     * over 1000 ms shrinks it to nothing while moving it to a translationY of the layout's width.
     * animType 1 does the tilt, shrink and move in one 1000 ms step. Other values do nothing.
     */
    fun animateActions(action: Action) {
        action.detail.resourceIDs.forEach { url ->
            val view: View? = getImage(url)
            when (action.detail.animType) {
                0 -> {
                    ViewAnimator.animate(view)
                            .interpolator(AccelerateInterpolator())
                            .duration(500)
                            .translationY(0f)
                            .translationX(0f)
                            .rotation(45f)
                            .thenAnimate(view)
                            .duration(1000)
                            .scale(1f, 0f)
                            .translationY(width.toFloat())
                            .start()
                }
                1 -> {
                    ViewAnimator.animate(view)
                            .interpolator(AccelerateInterpolator())
                            .duration(1000)
                            .rotation(45f)
                            .scale(1f, 0f)
                            .translationY(width.toFloat())
                            .start()
                }
            }
        }
    }

    /**
     * Centres a square of 600 times blackboardPercent on the image's srcRect; at 0.5 it is 300 px,
     * placed 150 px up and left of the centre. The PicGuide view is reused, so it replays where it
     * was first put. finish runs at once, without waiting and even when there is no such image.
     */
    fun showPicGuide(detail: ActionDetail, finish: () -> Unit) {
        (getImage(detail.resourceID) as? CourseImageView)?.apply {
            try {
                var bubbleAnimView = this@CourseRelativeLayout.findViewWithTag<LottieAnimationView>("PicGuide")
                val srcRect = this.srcRect
                if (bubbleAnimView == null) {
                    bubbleAnimView = LottieAnimationView(context)
                    bubbleAnimView.tag = "PicGuide"
                    val realSize = (600 * blackboardPercent).toInt()
                    bubbleAnimView.x = srcRect.centerX() - realSize / 2
                    bubbleAnimView.y = srcRect.centerY() - realSize / 2
                    bubbleAnimView.layoutParams = LayoutParams(realSize, realSize)
                    bubbleAnimView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    bubbleAnimView.setAnimation("circle_intro/data.json")
                    addView(bubbleAnimView)
                }
                bubbleAnimView.playAnimation()
            } catch(e:Exception) {
                e.printStackTrace()
            }
        }
        finish()
    }

    /**
     * Removes the image and its map entry 100 ms after its disappear effect completes, then calls
     * finish; for an unknown ID finish is never called.
     */
    fun hideImage(detail: ActionDetail, finish: () -> Unit) {
        getImage(detail.resourceID)?.apply {
            (this as CourseImageView).playDisappearEffect(detail.disappearEffect) {
                this@CourseRelativeLayout.postDelayed({
                    removeView(this)
                    images.remove((this as CourseImageView).resourceID)
                    finish()
                }, 100)
            }
        }
    }

    /**
     * A shown image is raised with its overlaps, then pulsed when zoomEffects has a positive rate,
     * otherwise its show effect replays. A new image without pos.x only calls finish. Otherwise
     * pos is a layout fraction and size is scaled, e.g. pos.x 0.25 on a 1200 px layout gives x=300
     * and a 400-unit width at 0.5 gives 200 px.
     */
    fun showCourseResource(coursePath: String, detail: ActionDetail, finish: () -> Unit) {
        var image = getImage(detail.resourceID)
        if (image != null) {
            // the image is already shown: bring it and the images overlapping it to the front
            val resourceID = detail.resourceID
            bringOverlapsToFront(resourceID)

            val zoomEffects = detail.zoomEffects
            if (zoomEffects != null && zoomEffects.rate > 0) {
                (image as CourseImageView).animatePulse(zoomEffects.rate, zoomEffects.duration, zoomEffects.reduction, finish)
            } else {
                (image as CourseImageView).playShowEffect(detail.showEffects, finish)
            }
            return
        }
        if (detail.pos.x == null) {
            finish()
            return
        }

        val imageView = CourseImageView(context)
        // Keeps the unscaled course position and size so rescaleChildren can lay the image out
        // again.
        imageView.size = ImageSize(detail.pos.x!!, detail.pos.y!!, detail.size.width, detail.size.height)
        var realWidth = detail.size.width * blackboardPercent
        var realHeight = detail.size.height * blackboardPercent

        imageView.x = detail.pos.x!! * width
        imageView.y = detail.pos.y!! * height
        imageView.layoutParams = LayoutParams(realWidth.toInt(), realHeight.toInt())
        addImage(coursePath, detail.resourceID, imageView)
        imageView.playShowEffect(detail.showEffects, finish)
    }

    /**
     * Adds through super.addView and registers the view only for a new resourceId, so a duplicate
     * keeps the first view in the map. The path is built by plain concatenation, so coursePath
     * must end with a separator here, unlike the File-based paths elsewhere.
     */
    fun addImage(coursePath: String, resourceId: String, imageView: ImageView) {
        super.addView(imageView)
        if (!images.containsKey(resourceId)) {
            images[resourceId] = imageView
        }
        (imageView as CourseImageView).loadImage(coursePath + "resource/" + resourceId, resourceId)
    }

    /**
     * v is not tagged here, so a later call replaces it only if the caller gave v the same tag.
     */
    fun addTaggedView(v: View, tag: String) {
        findViewWithTag<View>(tag)?.apply {
            removeView(this)
        }
        super.addView(v)
    }

    // Brings the image and every image whose corner lies inside an already collected image to the front
    fun bringOverlapsToFront(resourceID: String) {
        val view = getImage(resourceID)
        if (view != null) {
            // preRemoveSet keeps the entries of images from view onward, in map order.
            val preRemoveSet = images.values.dropWhile { it != view }
            val needRemoveSet = arrayListOf<CourseImageView>().apply {
                this.add(view as CourseImageView)
            }
            // The last entry is skipped as a source since nothing follows it. With A, B, C in map
            // order and A the target, B joins if a corner of B lies in A, and C then joins if a
            // corner of C lies in A or B; images added before the target are never considered.
            for (i in 0 until preRemoveSet.size - 1) {
                val prlCM = preRemoveSet[i] as CourseImageView
                if (needRemoveSet.contains(prlCM)) {
                    for (j in i + 1 until preRemoveSet.size) {
                        val srlCM = preRemoveSet[j] as CourseImageView
                        // RectF.contains is half-open, so a corner lying exactly on prlCM's right
                        // or bottom edge does not count.
                        if (prlCM.srcRect.contains(srlCM.srcRect.left, srlCM.srcRect.top)
                                || prlCM.srcRect.contains(srlCM.srcRect.left, srlCM.srcRect.bottom)
                                || prlCM.srcRect.contains(srlCM.srcRect.right, srlCM.srcRect.top)
                                || prlCM.srcRect.contains(srlCM.srcRect.right, srlCM.srcRect.bottom)) {
                            if (!needRemoveSet.contains(srlCM)) {
                                needRemoveSet.add(srlCM)
                            }
                        }
                    }
                }
            }
            // Raising in map order leaves the newest collected image on top, e.g. C above B above
            // A.
            val topViews = preRemoveSet.filter { needRemoveSet.contains(it) }
            topViews.forEach {
                it.bringToFront()
            }
        }
    }

    /**
     * removeAllViews skips the removeView override, so the map survives and each image is re-added
     * through addImage, whose existing key leaves the map unchanged while the image reloads. Size
     * is the stored course size times percent; x is the stored fraction times blackboardLeft minus
     * this layout's x, e.g. 0.5, 1000 and 100 give 400. Images with a null size stay in the map
     * but are not re-added.
     */
    fun rescaleChildren(percent: Float, coursePath: String, blackboardLeft: Int, blackboardTop: Int) {
        removeAllViews()
        images.values.forEach { imageView ->
            if (imageView is CourseImageView) {
                imageView.size?.apply {
                    val toScaleWidth = this.width * percent
                    val toScaleHeight = this.height * percent
                    imageView.x = this.x * blackboardLeft - this@CourseRelativeLayout.x
                    imageView.y = this.y * blackboardTop
                    imageView.layoutParams = LayoutParams(toScaleWidth.toInt(), toScaleHeight.toInt())
                    addImage(coursePath, imageView.resourceID, imageView)
                }
            }
        }
    }

    /**
     * Each CourseImageView removed through here also loses its map entry, keyed by its own
     * resourceID.
     */
    override fun removeView(view: View?) {
        super.removeView(view)
        if (view is CourseImageView) images.remove(view.resourceID)
    }
}
