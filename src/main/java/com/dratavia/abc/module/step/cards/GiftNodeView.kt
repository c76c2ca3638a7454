/*
 * Shows a gift either as a box image or as a looping Lottie animation, and on click builds a gift
 * dialog for the host to show. The `node` setter decides visibility and which of the two children
 * appears. It relies on the box image being added first and the animation second. A click on a
 * locked gift only toasts its message. Otherwise the built dialog goes to `giftDialog`, and its
 * button either reports an already-used gift at once or first claims it through `finishGift` with
 * `cid`. Set `node`, `cid`, `clickCallback` and `giftDialog` before the view can be clicked.
 */
package com.dratavia.abc.module.step.cards

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.dratavia.abc.module.step.R
import com.dratavia.abc.module.step.bean.LessonClick
import com.dratavia.abc.module.step.bean.LessonClickType
import com.dratavia.abc.module.step.bean.NodeGift
import com.dratavia.abc.module.step.databinding.StepDialogGiftBinding
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.basic.dialog.DrataviaDialog
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setVisibleOrGone as visibleOrGone
import settings.AppSettings
import util.AppLog
import util.ImageLoader
import kotlinx.coroutines.launch
import com.dratavia.abc.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import request.errorMessage

class GiftNodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Id sent to `finishGift` when an unused gift is claimed from the dialog.
     */
    var cid: String = ""

    init {
        gravity = Gravity.CENTER
        val giftBox = ImageView(context).apply {
            // On a pad the box fills the whole view; on a phone it gets the fixed size from the
            // `pt_35` and `pt_38` dimens.
            val lp = if (AppSettings.isPad())
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            else
                LayoutParams(
                    ImageLoader.dimenPx(context, R.dimen.pt_35),
                    ImageLoader.dimenPx(context, R.dimen.pt_38)
                )
            layoutParams = lp
            // Added first, so it becomes child 0, which the `node` setter casts to `ImageView`.
            addView(this)
        }
        val gift = LottieAnimationView(context).apply {
            setAnimation("schedule/gift.json")
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
            // Added second, so it becomes child 1; the animation repeats without end.
            addView(this)
        }
        setOnClickListener {
            // A locked gift builds no dialog and only toasts `giftMsg`, and only when that message
            // is present.
            if (node?.giftLocked == true) {
                node?.giftMsg?.let {
                    AppLog.toast(it)
                }
            } else {
                val dialog = DrataviaDialog.DrataviaDialogBuilder<NodeGift, StepDialogGiftBinding>()
                    .setInitView { drataviaDialog ->
                        drataviaDialog.getBinding().stepGiftIV.loadImageWithFade(node?.giftImgURL)
                        // The label is chosen once, when the dialog initialises, from `giftUsed`
                        // at that moment.
                        drataviaDialog.getBinding().stepGiftBtn.text = if (node?.giftUsed == true) "查看" else "领取"
                        drataviaDialog.getBinding().stepGiftBtn.setOnClickListener {
                            if (node?.giftUsed == true) {
                                // An already-used gift needs no network call: it reports
                                // `DIALOG_GIFT` with an empty URL and closes the dialog.
                                clickCallback?.invoke(LessonClick(LessonClickType.DIALOG_GIFT, "", false))
                                drataviaDialog.dismiss()
                            } else {
                                drataviaDialog.launch {
                                    try {
                                        // `blockingFirst` waits on the IO dispatcher, so the main
                                        // thread is not blocked while the coroutine waits for the
                                        // reply.
                                        val reward = cid.let { withContext(Dispatchers.IO) { ApiClient.api.finishGift(it).blockingFirst() } }
                                        // Only code 200 counts as success. For any other code the
                                        // dialog stays open and shows `msg` if there is one, so
                                        // the user can press again.
                                        if (reward.code == 200) {
                                            clickCallback?.invoke(LessonClick(LessonClickType.DIALOG_GIFT, "", false))
                                            drataviaDialog.dismiss()
                                        } else {
                                            reward.msg?.let {
                                                AppLog.showError(it)
                                            }
                                        }
                                    } catch (e: Throwable) {
                                        // A thrown error, such as a failed request, is logged and
                                        // shown as an error, and the dialog stays open.
                                        e.printStackTrace()
                                        AppLog.showError(e.errorMessage())
                                    }
                                }
                            }
                        }
                    }
                    .setData(node!!)
                    .setCancelable(true)
                    .build(bindingView = object : Function2<LayoutInflater, ViewGroup?, StepDialogGiftBinding> {
                        override fun invoke(
                            layoutInflater: LayoutInflater,
                            group: ViewGroup?
                        ): StepDialogGiftBinding {
                            return StepDialogGiftBinding.inflate(layoutInflater, group, false)
                        }
                    })
                // The dialog is handed to the host to show; if `giftDialog` is null, nothing
                // appears.
                giftDialog?.invoke(dialog)
            }
        }
    }

    private var clickCallback: ((LessonClick) -> Unit)? = null

    fun setClickCallback(callback: (LessonClick) -> Unit) {
        clickCallback = callback
    }

    var node: NodeGift? = null
        set(value) {
            field = value
            // The whole view is hidden when there is no node or when `giftShow` is false.
            visibleOrGone(value != null && value.giftShow)
            if (value != null) {
                // child 0 is the gift box image, child 1 the gift animation
                (getChildAt(0) as ImageView).apply {
                    loadImageWithFade(value.giftBoxImgURL)
                }
                // A used gift shows the static box and hides the animation; an unused gift shows
                // the reverse.
                getChildAt(0).visibleOrGone(value.giftUsed)
                getChildAt(1).visibleOrGone(!value.giftUsed)
            }
        }

    var giftDialog: ((BaseDialog<*, *>) -> Unit)? = null


}
