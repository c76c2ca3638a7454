/*
 * Handles touch on one gift chip so the user can drag an image of it across the screen and drop it
 * onto a target image. On down it disables the other gift views, the title controls and paging,
 * then places the shared drag ImageView centred under the finger in the root layout. On move it
 * shifts that view by the finger's delta, kept inside the layout. On up it checks whether the
 * release point falls inside the target's bounds. A hit fills the target, saves the match in
 * SharedPrefs, greys the chip and counts toward finishing; a miss removes the drag view. Positions
 * and the match count are held in Ref holders passed in, so they persist across touch events.
 */
package com.dratavia.abc.gift

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.GiftLesson
import com.dratavia.abc.bean.GiftUnit
import com.dratavia.abc.utils.SharedPrefs
import com.dratavia.abc.utils.SoundPlayer
import com.dratavia.abc.view.GiftChipView
import kotlin.jvm.internal.Ref

/**
 * downX and downY hold the pointer's last raw screen position, updated on each down and move;
 * matchCount is the running number of successful drops.
 */
internal class GiftChipDragListener(
        private val lesson: GiftLesson,
        private val itemWidth: Ref.IntRef,
        private val itemHeight: Ref.IntRef,
        private val dragView: Ref.ObjectRef<*>,
        private val chipView: GiftChipView,
        private val downX: Ref.FloatRef,
        private val downY: Ref.FloatRef,
        private val upX: Ref.FloatRef,
        private val upY: Ref.FloatRef,
        private val chipLeft: Ref.FloatRef,
        private val targetView: Ref.ObjectRef<*>,
        private val chipTop: Ref.FloatRef,
        private val imageUrl: Ref.ObjectRef<*>,
        private val imageId: Ref.IntRef,
        private val activity: GiftActivity,
        private val unit: GiftUnit,
        private val matchCount: Ref.IntRef
) : View.OnTouchListener {

    /**
     * Returns true for every event, so after the down this view goes on receiving the move and up
     * events of the same gesture.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // 禁用其它礼物和 viewpager
            for (i in 0 until activity.listGv.size) {
                Log.e("stu_tag", "${activity.listGv.get(i).tag}")
                // Only the view whose id equals the lesson's imageId stays enabled; every other
                // entry in listGv is disabled while the drag lasts.
                if (activity.listGv.get(i).id == lesson.imageId) {
                    Log.e("stu_iamgeId", lesson.imageId.toString())
                } else {
                    activity.listGv.get(i).isEnabled = false
                }
            }
            (activity.findViewById(R.id.gift_title_ll2) as View).isEnabled = false
            (activity.findViewById(R.id.gift_title_right) as? View)?.isEnabled = false
            (activity.findViewById(R.id.gift_title_left) as? View)?.isEnabled = false
            activity.unlockTimer?.dispose()
            (activity.findViewById(R.id.gift_viewpager) as GiftViewPager).slide = false
            // On pad layouts the scroll view is left as it is, and its lookup and cast are never
            // made.
            if (!AppConfig.isPad) {
                (activity.findViewById(R.id.gift_scroll_content) as GiftScrollView).slide = false
            }

            // 获取手指的位置, 偏移到图片中心的位置
            val downX = event.rawX - itemWidth.element / 2
            // Subtracting half the item size centres the image on the finger, using integer
            // division: with itemWidth 201 and rawX 500, x becomes 500 - 100 = 400.
            val downY = event.rawY - itemHeight.element / 2

            (dragView.element as ImageView).run {
                x = downX
                y = downY
                // New layout params sized from itemWidth and itemHeight are set before the view is
                // added to the root layout below.
                layoutParams = ConstraintLayout.LayoutParams(itemWidth.element, itemHeight.element)
            }
            // 礼物和碎片都未锁定时, 加载真实的图片
            if (!lesson.locked && !chipView.isLocked) {
                (dragView.element as ImageView).run {
                    // If either the lesson or the chip is locked, the drag view keeps whatever
                    // drawable it already has; otherwise the placeholder shows until Glide's load
                    // finishes, then cross-fades.
                    val requestOptions = RequestOptions().placeholder(R.drawable.gift_gift)
                    Glide.with(context)
                            .load(lesson.imageUrl)
                            .apply(requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(this)
                }
            }
            (activity.findViewById(R.id.constraintlayout) as ConstraintLayout).addView(dragView.element as ImageView)
            // 记录按下的坐标
            this@GiftChipDragListener.downX.element = event.rawX
            // The raw, uncentred finger position is stored, so the first move measures its delta
            // from the real touch point.
            this@GiftChipDragListener.downY.element = event.rawY

        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // The delta is previous minus current, so subtracting it moves the view with the
            // finger: rawX going from 500 to 530 gives moveX -30, and x grows by 30.
            val moveX = downX.element - event.rawX
            val moveY = downY.element - event.rawY
            var y = (dragView.element as ImageView).y - moveY
            var x = (dragView.element as ImageView).x - moveX
            // The clamp keeps the whole view inside the root layout: with a layout 1080 wide and a
            // view 200 wide, x stays between 0 and 880; y is clamped the same way by height.
            if (x < 0.0f) {
                x = 0.0f
            } else if (x > (activity.findViewById(R.id.constraintlayout) as ConstraintLayout).width - (dragView.element as ImageView).width) {
                x = (activity.findViewById(R.id.constraintlayout) as ConstraintLayout).width - (dragView.element as ImageView).width.toFloat()
            }
            if (y < 0.0f) {
                y = 0.0f
            } else if (y > (activity.findViewById(R.id.constraintlayout) as ConstraintLayout).height - (dragView.element as ImageView).height) {
                y = (activity.findViewById(R.id.constraintlayout) as ConstraintLayout).height - (dragView.element as ImageView).height.toFloat()
            }
            (dragView.element as ImageView).apply {

                // bringToFront draws the dragged image above its siblings.
                bringToFront()
                val animator1 = ObjectAnimator.ofFloat(this, "y", this.y, y)
                val animator2 = ObjectAnimator.ofFloat(this, "x", this.x, x)
                val set2 = AnimatorSet()
                set2.playTogether(animator2, animator1)
                // A zero-duration AnimatorSet puts both coordinates in place at once, so the view
                // jumps straight to the clamped position.
                set2.setDuration(0)
                set2.start()
            }

            // 更新按下的坐标
            downX.element = event.rawX
            // Resetting the reference point after each move keeps the next delta step by step
            // rather than measured from the start.
            downY.element = event.rawY
        } else if (event.action == MotionEvent.ACTION_UP) {
            upX.element = event.rawX
            upY.element = event.rawY
            // The target's bounds are found by adding its x and y inside gift_image to
            // gift_image's own x and y, then compared with the raw release coordinates.
            chipLeft.element = (activity.findViewById(R.id.gift_image) as GiftFrameLayout).x + (targetView.element as ImageView).x
            chipTop.element = (activity.findViewById(R.id.gift_image) as GiftFrameLayout).y + (targetView.element as ImageView).y
            // 松手的位置落在目标图片范围内
            if (chipLeft.element <= upX.element && upX.element <= chipLeft.element + (targetView.element as ImageView).width
                    && chipTop.element <= upY.element && upY.element <= chipTop.element + (targetView.element as ImageView).height) {
                // The hit test includes all four edges: with chipLeft 100 and target width 150,
                // any upX from 100 to 250 counts. The drag view is then moved to the target's
                // local position and hidden, so the target image loaded from imageUrl is what
                // shows.
                val animator1 = ObjectAnimator.ofFloat(dragView.element as ImageView, "y", event.rawY, (targetView.element as ImageView).y)
                val animator2 = ObjectAnimator.ofFloat(dragView.element as ImageView, "x", event.rawX, (targetView.element as ImageView).x)
                val set = AnimatorSet()

                set.playTogether(animator2, animator1)
                set.setDuration(0)
                set.start()
                (dragView.element as ImageView).visibility = View.GONE
                Glide.with(activity).load(imageUrl.element as String).into(targetView.element as ImageView)
                SoundPlayer.playSound(SoundPlayer.noAttachSoundIdValue!!, 0)
                chipView.isEnabled = false
                // Both ids are stored as 1 under drataviaId, level, unit and id joined with no
                // separator.
                SharedPrefs.put(AppConfig.drataviaId + activity.level.toString() + activity.unit.toString() + (targetView.element as ImageView).id.toString(), 1)
                SharedPrefs.put(AppConfig.drataviaId + activity.level.toString() + activity.unit.toString() + imageId.element.toString(), 1)
                // The chip is greyed, then removed and re-added so it moves to the end of
                // gift_chip_ll, and it stays disabled so it cannot be dragged again.
                chipView.setPicGray(chipView)
                (activity.findViewById(R.id.gift_chip_ll) as LinearLayout).removeView(chipView)
                (activity.findViewById(R.id.gift_chip_ll) as LinearLayout).addView(chipView)
                chipView.isEnabled = false
                // finishGift runs only when the count equals exactly 6, so counts going past 6 do
                // not call it again.
                matchCount.element++
                if (matchCount.element == 6) {
                    activity.finishGift(activity.level, activity.unit)
                }

                // Finds the listGv entry whose id is the lesson's imageId; if several match, the
                // last index found is removed. A removed entry is not re-enabled by the loop at
                // the end.
                var ifRemove = false
                var removeIndex = 0
                for (i in 0 until activity.listGv.size) {
                    Log.e("stu_tag", "${activity.listGv[i].tag}")
                    if (activity.listGv[i].id == lesson.imageId) {
                        removeIndex = i
                        ifRemove = true
                    }
                }
                if (ifRemove) {
                    activity.listGv.remove(activity.listGv[removeIndex])
                }
            } else {
                // On a miss the drag view is taken off the layout, and the chip stays enabled for
                // another try.
                SoundPlayer.playSound(SoundPlayer.giftMergedSoundIdValue!!, 0)
                (activity.findViewById(R.id.constraintlayout) as ConstraintLayout).removeView(dragView.element as ImageView)
            }
            (activity.findViewById(R.id.gift_viewpager) as GiftViewPager).slide = true
            (activity.findViewById(R.id.gift_title_ll2) as View).isEnabled = true
            (activity.findViewById(R.id.gift_title_right) as? View)?.isEnabled = true
            (activity.findViewById(R.id.gift_title_left) as? View)?.isEnabled = true
            // Runs after both a hit and a miss, re-enabling every gift view still in listGv that
            // the down event disabled.
            for (i in 0 until activity.listGv.size) {
                activity.listGv[i].isEnabled = true
            }
        }
        return true
    }
}
