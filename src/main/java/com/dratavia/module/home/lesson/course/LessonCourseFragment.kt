/*
 * Shows the lesson course list: a recycler of lesson cards with sticky headers and custom spacing,
 * a notice banner, and pull-to-refresh and load-more, all fed by LiveData from
 * LessonCourseViewModel that onViewReady observes against the view lifecycle. Card taps open a
 * confirm dialog, the parent LessonFragment's course path, a host page, or a lock toast. On every
 * resume the fragment reloads either all data or only the needed cards, depending on when the list
 * last arrived. It then hooks TaoTaoAiView so an AI reply naming a card plays a speech animation
 * over that row and may open it. The adapter outlives the view: it is attached in onViewReady and
 * detached in onDestroyView.
 */
package com.dratavia.module.home.lesson.course

import com.dratavia.module.home.binding
import android.graphics.Color
import util.AppLog
import android.animation.Animator
import android.content.Intent
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.bean.ClickTopage
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.loadImage
import com.dratavia.module.basic.extension.removeFromParent
import com.dratavia.module.basic.extension.setRoundedCorners
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.view.TaoTaoAiView
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.LessonCard
import com.dratavia.module.home.bean.LessonNotice
import com.dratavia.module.home.bean.pbTrace
import com.dratavia.module.home.databinding.HomeFragmentLessonCourseBinding
import com.dratavia.module.home.lesson.LessonFragment
import com.dratavia.module.home.lesson.view.StickyRecyclerHeadersDecoration
import settings.AppSettings
import util.dimenPixels as dependPx
import util.dimenFloat as dependPxFloat
import util.dp as dpToPx
import utils.openWeb as openUrl
import com.scwang.smart.refresh.layout.api.RefreshLayout
import resource.MajorResourceHolder
import page.PageController
import dialog.showConfirmDialog
import kotlinx.coroutines.launch

class LessonCourseFragment :
    BaseFragment<PageController, LessonCourseViewModel, HomeFragmentLessonCourseBinding>() {

    private val viewModel by viewModels<LessonCourseViewModel>()
    /**
     * Card click handler. A card with a popUp always gets the confirm dialog, with trace events
     * for show, cancel and confirm, and confirm opens popUp.url. Without a popUp the lock rules
     * below apply. The trailing lambda is a second adapter callback that reloads all data.
     */
    private val adapter = LessonCourseAdapter({
        it.popUp?.let { popUp ->
            popUp.pbTrace(this, "card_show")
            activity?.showConfirmDialog(
                popUp.content,
                popUp.buttonText,
                popUp.title,
                "取消",
                { popUp.pbTrace(this, "card_cancel") }
            ) {
                popUp.pbTrace(this, "card_click")
                activity?.openUrl(
                    popUp.url,
                    popUp.landscape
                )
            }
        } ?: run {
            // Navigation happens only when the type is not "show" and cardLock is not 1. In every
            // other case only the optional lockMsg is toasted.
            if (it.type != "show" && it.cardLock != 1) {
                // A toPage of -1 goes to the parent LessonFragment's course path instead of a host
                // page. A missing cid is sent as an empty string.
                if (it.toPage == -1) {
                    (parentFragment as? LessonFragment)?.showCoursePath()
                } else getFragmentHost()?.onClickToPage(
                    ClickTopage(
                        it.toPage,
                        it.pageUrl,
                        it.landscape,
                        it.cid ?: "",
                        it.level
                    )
                )
            } else {
                it.lockMsg?.let { msg -> AppLog.toast(msg) }
            }
        }
    }) { viewModel.updateAllData() }

    override fun createViewModel() = viewModel

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        HomeFragmentLessonCourseBinding.inflate(inflater, container, false)

    /**
     * Starts at construction time and is reset whenever a card list arrives, so onResumed measures
     * the age of the last delivered list.
     */
    private var lastResumeTime = System.currentTimeMillis()

    private fun onCourseListChanged(list: List<LessonCard>) {
        lastResumeTime = System.currentTimeMillis()
        // The same reload-all callback given to the constructor is passed here as well.
        adapter.setData(list) { viewModel.updateAllData() }
    }

    private fun showNotice(notice: LessonNotice?) {
        // The banner shows only when a notice has a title. A non-null notice without a title still
        // binds its image, text and click listener while the banner stays hidden.
        binding.homeLessonCourseView.setVisibleOrGone(notice !== null && notice.title !== null)
        if (notice !== null) {
            binding.homeLessonNoticeIv.loadImage(notice.imageUrl)
            binding.lessonNoticeTitle.text = notice.title

            binding.homeLessonCourseView.setOnClickListener { onNoticeClick(notice, it) }
        }
    }

    private fun onNoticeClick(notice: LessonNotice, view: View) {
        // Opens the notice's pageUrl as a web action. The view argument is not used.
        getFragmentHost()?.onClickAction(ClickAction(notice.pageUrl, ActionType.WEB, notice.landscape, ""))
    }

    private fun onRefresh(it: RefreshLayout) {
        // Pull-to-refresh always requests -1. Load-more in the next method uses 0 or 1.
        viewModel.reloadCards(-1)
    }

    private fun onLoadMore(it: RefreshLayout) {
        // Requests 0 while the adapter holds no items and 1 once it has any.
        viewModel.reloadCards(if (adapter.itemCount == 0) 0 else 1)
    }

    private fun onRefreshStateChanged(integer: Int?) {
        // Maps ViewModel refresh states to the refresh layout: 0 ends a refresh, 1 ends a
        // load-more, 2 ends a load-more and marks no more data. Any other value, including null,
        // is ignored.
        when (integer) {
            0 -> binding.lessonCourseRefresh.finishRefresh()
            1 -> binding.lessonCourseRefresh.finishLoadMore()
            2 -> binding.lessonCourseRefresh.finishLoadMoreWithNoMoreData()
        }
    }

    private fun onCardsUpdated(list: List<LessonCard>) {
        // Partial update path fed by neededCardsLiveData, separate from the full setData path in
        // onCourseListChanged.
        adapter.updateCards(list)
    }

    private fun onRefreshSignal(s: String) {
        // An empty token value does nothing. Any other value triggers initNetData with the current
        // view.
        if (s.isNotEmpty())
            viewModel.initNetData(view)
    }


    private fun onResumed() {
        viewModel.run {
            // Reload everything when the cards were last loaded more than five minutes ago
            if (System.currentTimeMillis() - lastResumeTime > 300000) {
                updateAllData()
            } else {
                updateNeededCards()
            }
        }

        launch {
            // The start callback hides the ask view. The main callback handles an AI reply, which
            // may be null.
            TaoTaoAiView.touchTaotaoAi(
                binding.homeLessonRoot,
                lifecycle,
                start = {
                    binding.lessonTaotaoAsk?.hide()
                }
            ) ch@ { ai ->
                if (ai != null && ai.cid?.isNotEmpty() == true) {
                    // If the card list is not loaded, no animation plays, but an autoEntryLesson
                    // reply still returns early below.
                    viewModel.cardsLiveData.value?.let { cards ->
                        val index = cards.indexOfFirst { c -> c.cid == ai.cid }
                        val speakAnim = LottieAnimationView(context).apply {
                            setAnimation("speak_path_guid.json")
                            // A repeatCount of 1 plays the animation twice before onAnimationEnd
                            // fires.
                            repeatCount = 1
                            addAnimatorListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator) {

                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    removeFromParent()
                                    if (ai.autoEntryLesson) {
                                        // The card is read again at end time from the current
                                        // LiveData value, so a list replaced during the animation
                                        // may navigate to a different card at the same index.
                                        viewModel.cardsLiveData.value?.getOrNull(index)?.let { c ->
                                            getFragmentHost()?.onClickToPage(
                                                ClickTopage(
                                                    c.toPage,
                                                    c.pageUrl,
                                                    c.landscape,
                                                    c.cid ?: "",
                                                    c.level
                                                )
                                            )
                                        }
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator) {

                                }

                                override fun onAnimationStart(animation: Animator) {

                                }

                            })
                        }
                        speakAnim.playAnimation()
                        val targetView =
                            binding.lessonCourseRecycler.layoutManager?.findViewByPosition(index)
                        // The overlay is added only when the visible row root is a
                        // ConstraintLayout or a RelativeLayout. Any other root type, or an
                        // off-screen row, gets no overlay.
                        when (targetView) {
                            is ConstraintLayout -> {
                                speakAnim.id = View.generateViewId()
                                val layoutParams =
                                    ConstraintLayout.LayoutParams(62.dpToPx, 83.dpToPx).apply {
                                        // Constraint id 0 is the parent, so the 62x83 dp view is
                                        // centred in the row.
                                        startToStart = 0
                                        endToEnd = 0
                                        topToTop = 0
                                        bottomToBottom = 0
                                    }
                                speakAnim.layoutParams = layoutParams
                                // Elevation lifts the overlay above the row's other children.
                                speakAnim.elevation = speakAnim.context.dependPxFloat(R.dimen.pt_6)
                                targetView.addView(speakAnim)
                            }

                            is RelativeLayout -> {
                                targetView.addView(
                                    speakAnim,
                                    RelativeLayout.LayoutParams(62.dpToPx, 83.dpToPx).apply {
                                        // -1 is RelativeLayout.TRUE, which centres the overlay in
                                        // the row.
                                        addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                                    }
                                )
                            }
                        }
                    }
                    // An auto-entry reply skips the residue check below on this resume.
                    if (ai.autoEntryLesson)
                        return@ch
                }

                // residueShown is not reset in this class, so the level listener is registered at
                // most once per fragment instance, and only when the current user has a positive
                // residueCourseNum.
                if (!residueShown) {
                    if ((AppSettings.currentUser()?.residueCourseNum ?: 0) > 0) {
                        residueShown = true
                        getFragmentHost()?.apply {
                            setLevelListener {
                                // On a level event, all data reloads and the parent LessonFragment
                                // scrolls to that level.
                                viewModel.updateAllData()
                                (parentFragment as? LessonFragment)?.scrollToLevel(it)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onViewReady() {
        binding.lessonCourseRecycler.adapter = adapter
        binding.lessonCourseRecycler.addItemDecoration(StickyRecyclerHeadersDecoration(adapter))
        binding.lessonCourseRecycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Both margins fall back to 0 when the fragment has no context while the decoration is
            // created.
            private val mHalfVeritcalMargin = context?.dependPx(R.dimen.pt_18) ?: 0
            private val mVerticalMargin = context?.dependPx(R.dimen.pt_35) ?: 0

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // True only for the last adapter position, which gets a double pt_35 bottom
                // margin. For example, with itemCount 10, position 9 matches.
                val isFirst = position + 1 == parent.adapter?.itemCount
                outRect.top = mHalfVeritcalMargin
                outRect.bottom = run {
                    when {
                        isFirst -> {
                            mVerticalMargin * 2
                        }

                        adapter.isGroupEnd(position) -> {
                            // A group end gets one and a half half-margins: if pt_18 resolves to
                            // 36 px, the bottom is 36 + 18 = 54 px.
                            mHalfVeritcalMargin + mHalfVeritcalMargin / 2
                        }

                        else -> {
                            mHalfVeritcalMargin
                        }
                    }
                }
            }
        })

        binding.homeLessonCourseView.setRoundedCorners("#ffffff")
        viewModel.cardsLiveData.observe(viewLifecycleOwner, ::onCourseListChanged)
        viewModel.noticeLiveData.observe(viewLifecycleOwner, ::showNotice)
        binding.lessonCourseRefresh.apply {
            // The footer is built from requireContext, which is safe because onViewReady runs with
            // the fragment attached.
            setRefreshFooter(LoadMoreFoot(this@LessonCourseFragment.requireContext()), -1, 1)
            setOnRefreshListener(::onRefresh)
            setOnLoadMoreListener(::onLoadMore)
            viewModel.refreshStateLiveData.observe(viewLifecycleOwner, ::onRefreshStateChanged)
        }
        viewModel.neededCardsLiveData.observe(viewLifecycleOwner, ::onCardsUpdated)

        // The token observer triggers network initialisation whenever the token changes; see
        // onRefreshSignal.
        AppSettings.tokenLiveData.observe(viewLifecycleOwner,::onRefreshSignal)
    }

    override fun dispatchIntentToChildren(intent: Intent?) {
        if ("com.dratavia.abc.lesson.card" == intent?.action) {
            // A matching action with a cid extra is cached in the ViewModel's companion, so it is
            // kept independently of this fragment instance.
            intent?.getStringExtra("cid")?.let { LessonCourseViewModel.cacheAdjacentCids(it) }
        }
    }

    fun updateLevelColor(level: Int) {
        if (!isInLayout) return
        val adapter2 = adapter
        // Uses the dateBackgroundColor of the first config whose level matches. Color.parseColor
        // throws on a malformed string, and 0 is used when no config or colour is found.
        adapter2.setStickyColor(
            MajorResourceHolder.resources().value?.courseMinePage?.levelConfigs
                ?.firstOrNull { it.level == level }?.dateBackgroundColor?.let(Color::parseColor) ?: 0
        )

        // The sticky header colour is drawn by an item decoration, so decorations must be
        // invalidated to show it.
        binding.lessonCourseRecycler?.invalidateItemDecorations()
    }

    /**
     * Set only in onResumed once the residue listener is registered.
     */
    private var residueShown = false

    override fun onDestroyView() {
        // Detaching the adapter stops its countdown; onViewReady attaches it to the next view.
        binding.lessonCourseRecycler.adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Resume logic runs after the base class has resumed.
        onResumed()
    }
}
