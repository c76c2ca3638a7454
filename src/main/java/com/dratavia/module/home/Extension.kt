/*
 * Turns a tapped course node into an action and adds two small helpers for list spacing and tab
 * label styling. handleMajorNodClick reads the node's detail type and, for some lock types, its
 * popup type. Depending on those, it sends a ClickAction to the page controller, shows a purchase
 * dialog or a confirm dialog, opens the step screen with the course id, or shows the notice text.
 * addEdgeDecoration tells a callback whether each list item is first or last so it can set that
 * item's spacing. setTabTextAppearance restyles a tab's label.
 */
package com.dratavia.module.home

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.dialog.DrataviaDialog
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.home.bean.MajorNod
import com.dratavia.module.home.databinding.HomeDialogCourseTimeBinding
import dialog.showConfirmDialog
import request.errorMessage as toErrorMessage
import page.PageController
import util.AppLog as ToastUtils
import utils.ActivityUtils
import util.AppLog

/**
 * Dispatches on detail.type; a null detail, a null type or a type not listed below does nothing.
 */
fun MajorNod.handleMajorNodClick(pageController: PageController?, fragment: Fragment) {
    when (this.detail?.type) {
        "appointmentLesson" -> {
            pageController?.onClickAction(
                ClickAction(
                    action = ActionType.WEB,
                    url = this.detail?.lessonAppointmentUrl,
                    isLandscape = this.detail?.landscape ?: false,
                    cid = this.detail?.cid
                )
            )
        }
        //锁课
        "lockLesson" -> {
            // A lock popup type that is null or not listed below does nothing.
            when (this.detail?.popUpType) {
                "buy" -> {
                    // The dialog carries no data (Unit), inflates its layout without attaching it
                    // to a parent, and is shown through the fragment's child fragment manager.
                    DrataviaDialog.DrataviaDialogBuilder<Unit, HomeDialogCourseTimeBinding>()
                        .setData(Unit)
                        .setInitView { dialogFragment ->
                            dialogFragment.binding.close.setOnClickListener {
                                dialogFragment.dismiss()
                            }

                            dialogFragment.binding.homeDialogCourseTimeFree.apply {
                                // The free-trial button shows only when activityUrl is non-empty;
                                // a null or "" URL hides it.
                                setVisibleOrGone(!this@handleMajorNodClick.detail?.activityUrl.isNullOrEmpty())
                                setOnClickListener {
                                    pageController?.onClickAction(
                                        ClickAction(
                                            action = ActionType.WEB,
                                            url = this@handleMajorNodClick.detail?.activityUrl,
                                            isLandscape = this@handleMajorNodClick.detail?.landscape
                                                ?: false,
                                            cid = this@handleMajorNodClick.detail?.cid
                                        )
                                    )
                                    // Each button sends its action first and then dismisses the
                                    // dialog.
                                    dialogFragment.dismiss()
                                }
                            }
                            dialogFragment.binding.buy.setOnClickListener {
                                pageController?.onClickAction(
                                    ClickAction(
                                        action = ActionType.WEB,
                                        url = this@handleMajorNodClick.detail?.buyUrl,
                                        isLandscape = this@handleMajorNodClick.detail?.landscape
                                            ?: false,
                                        cid = this@handleMajorNodClick.detail?.cid
                                    )
                                )
                                dialogFragment.dismiss()
                            }
                        }
                        .build(
                            bindingView = { inf, pa -> HomeDialogCourseTimeBinding.inflate(inf, pa, false) }
                        )
                        .showDialog(fragmentManager = fragment.childFragmentManager)
                }
                //需要去上课
                "attendClass" -> {
                    // Returns without a dialog if the detail is null or the fragment is no longer
                    // attached to an activity.
                    val detail = this.detail ?: return
                    val activity = fragment.activity ?: return
                    activity.showConfirmDialog(
                        info = detail.notice,
                        positiveButtonText = "去学习",
                        title = "提示",
                        negativeButtonText = "取消"
                    ) {
                        // requireActivity is called again when the callback runs, because the
                        // fragment may have been detached by then; that failure is caught and
                        // logged.
                        try {
                            ActivityUtils.navigate(
                                fragment.requireActivity(),
                                "step/step",
                                "cid" to detail.cid
                            )
                        } catch (t: Throwable) {
                            AppLog.e(t.toErrorMessage())
                        }
                    }
                }
                //文案
                "copywriter" -> {
                    // Shows nothing if detail or its notice is null.
                    ToastUtils.show(this.detail?.notice ?: return)
                }
            }
        }
        //视频
        "video" -> {
            // Videos are always sent as landscape with an empty cid, whatever the detail holds.
            pageController?.onClickAction(
                ClickAction(
                    action = ActionType.VIDEO,
                    url = this.detail?.videoUrl,
                    isLandscape = true,
                    cid = ""
                )
            )
        }
        //课程web
        "web" -> {
            pageController?.onClickAction(
                ClickAction(
                    action = ActionType.WEB,
                    url = this.detail?.webUrl,
                    isLandscape = this@handleMajorNodClick.detail?.landscape ?: false,
                    cid = this@handleMajorNodClick.detail?.cid
                )
            )
        }
        //启动课程学习
        "learningLesson", "learnedLesson" -> {
            // A null detail makes the !! throw inside this try, so it is logged like a navigation
            // failure and nothing opens.
            try {
                ActivityUtils.navigate(
                    fragment.requireActivity(),
                    "step/step",
                    "cid" to this@handleMajorNodClick.detail!!.cid
                )
            } catch (t: Throwable) {
                AppLog.e(t.toErrorMessage())
            }
        }
        //锁定web
        "lockWeb" -> {
            // Same notice behaviour as "copywriter": nothing is shown when detail or notice is
            // null.
            ToastUtils.show(this.detail?.notice ?: return)
        }
    }
}

/**
 * Adds a decoration that passes the item's offset rect to the callback, along with flags for first
 * item and last item; the callback sets the offsets.
 */
fun RecyclerView.addEdgeDecoration(decoration: (rect: Rect, isStart: Boolean, isEdge: Boolean) -> Unit) {
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Example with 5 items: position 4 gives isEdge true and position 0 gives isStart
            // true; with a single item both are true. With no adapter, itemCount is null and
            // isEdge is false.
            val isEdge = (position + 1) == parent.adapter?.itemCount
            decoration.invoke(outRect, position == 0, isEdge)
        }
    })
}

fun TabLayout.Tab.setTabTextAppearance(textAppearance: Int) {
    // TabView keeps its label in a private field
    val field = TabLayout.TabView::class.java.getDeclaredField("textView")
    // The field is private, so access must be enabled before reading it; if the field is missing,
    // getDeclaredField throws NoSuchFieldException.
    field.isAccessible = true

    // this.view is the tab's TabView, so the field read returns that tab's label TextView.
    val view = field.get(this.view) as TextView
    view.setTextAppearance(this.view.context, textAppearance)
}
