/*
 * Displays one level's course path as a scrolling list of nodes over parallax background layers
 * and keeps it in step with the selected level. The view model's selectedLevel LiveData is the
 * hub: node clicks, the level picker, messages, resume and user-data changes all post to it, and
 * its observer applies the level theme and asks the view model for node data. The nodes LiveData
 * then feeds the adapter, scrolls to the user's saved position and refreshes node details.
 * Landscape adds banners, a ranking entry, a tab image and an animated guide on resume, while
 * onResume and onPause send start and pause actions and use wasPaused to decide whether to reload.
 */
package com.dratavia.module.home.lesson.path

import com.dratavia.module.home.binding
import android.animation.Animator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.dratavia.abc.bean.CoursePosition
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.removeFromParent
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.view.TaoTaoAiView
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.pbTrace
import com.dratavia.module.home.databinding.HomeFragmentPathBinding
import com.dratavia.module.home.handleMajorNodClick
import com.dratavia.module.home.lesson.LessonFragment
import com.dratavia.module.home.lesson.level.PathLevelSelectActivity
import page.PageController
import resource.MajorResourceHolder.majorResources
import dialog.showConfirmDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import settings.AppSettings
import util.dimenPixels as dimenPx
import util.dpToPx
import utils.openWeb
import utils.sendAction
import utils.startForResult

class HomeCoursePathFragment : BaseFragment<PageController, CoursePathViewModel, HomeFragmentPathBinding>(), LifecycleObserver {

    init {
        // The tag text set here is what onResume reports to the host through onPageName.
        setTagText("coursePath")
    }

    private val viewModel: CoursePathViewModel by viewModels()
    /**
     * Set in onPause and cleared when the level picker returns a result, so onResume re-posts the
     * level only after a pause that did not end in a pick.
     */
    private var wasPaused: Boolean = false
    /**
     * Cached by updateLevelTheme in landscape, because the tab image is only sent to the host
     * while resumed; onResume sends the cached value.
     */
    private var tabImage: String? = null

    /**
     * Node clicks are checked in a fixed order, and each branch returns: a node with a popUp shows
     * a confirm dialog, a logged-out user gets a login action, a positive residueCourseNum2
     * registers a level listener, and only otherwise is the node opened.
     */
    private val adapter = HomeNodsAdapter {
        val popUp = it.detail?.popUp
        if (popUp != null){
            popUp.pbTrace(lifecycle = this,"card_show")
            activity?.let { act->
                act.showConfirmDialog(popUp.content,popUp.buttonText,popUp.title,"取消",{
                    popUp.pbTrace(lifecycle = this,"card_cancel")
                },contentClick = {
                    popUp.pbTrace(lifecycle = this,"card_click")
                    activity?.openWeb(popUp.url, popUp.landscape)
                })
                // This return is reached only when activity is non-null; with no activity the
                // click falls through to the login check.
                return@HomeNodsAdapter
            }
        }
        if (!AppSettings.isLogin) {
            getFragmentHost()?.onClickAction(ClickAction(null, ActionType.LOGIN, false, null))
            return@HomeNodsAdapter
        }
        // Instead of opening the node, a level listener is handed to the host; when it fires, the
        // chosen level is posted and needsRefresh lets onResume redraw the adapter later.
        if (viewModel.residueCourseNum2 > 0)
        {
           getFragmentHost()?.setLevelListener {
               needsRefresh = true
               viewModel.selectedLevel.postValue(it)
               (parentFragment as? LessonFragment)?.refreshCourseList()
           }
            return@HomeNodsAdapter
        }
        it.handleMajorNodClick(getFragmentHost(),this)
    }


    /**
     * Only a "level" pair whose value is an Int changes the level; an empty argument list, a
     * missing key or any other type is ignored.
     */
    override fun onMessage(index: Int, vararg arg: Pair<String, Any?>) {
        if (arg.isEmpty()) return
        val toInt = (arg.firstOrNull { it.first == "level" }?.second as? Int) ?: return
        viewModel.selectedLevel.postValue(toInt)
    }

    override fun onViewReady() {
        binding.rvCourse.adapter = adapter
        binding.rvCourse.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // These offsets are computed once when the decoration is created and fall back to 0
            // when the fragment has no context.
            private val offset = (context?.dimenPx(R.dimen.pt_24) ?: 0)
            private val off2 = (context?.dimenPx(R.dimen.pt_162) ?: 0)
            // off3 and off4 are 23% and 40% of the screen height; on a 1000 px tall screen they
            // are 230 and 400.
            private val off3 = ((context?.resources?.displayMetrics?.heightPixels ?: 0) * 0.23f).toInt()
            private val off4 = ((context?.resources?.displayMetrics?.heightPixels ?: 0) * 0.4f).toInt()
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val childAdapterPosition = parent.getChildAdapterPosition(view)
                val isLast = parent.adapter?.let {
                    childAdapterPosition + 1 == it.itemCount
                } ?: false
                val isStart = childAdapterPosition == 0
                // Landscape lays nodes out horizontally: even positions get off3 as top and odd
                // ones off4, giving a zigzag, and the first and last items get extra horizontal
                // margin of off2.
                if (AppSettings.isLandscape()) {
                    outRect.top = if (childAdapterPosition % 2 == 0) off3 else off4
                    outRect.left = if (isStart) offset + off2 else offset
                    outRect.right = if (isLast) off2 else 0
                } else {
                    // Portrait overlaps nodes with a negative top of one offset, pads the first
                    // item by two offsets and the last by three, and alternates the left margin
                    // between half an offset and off2.
                    outRect.top = if (isStart) offset * 2 else -offset
                    outRect.bottom = if (isLast) offset * 3 else 0
                    outRect.left = if (childAdapterPosition % 2 == 0) offset / 2 else off2
                }
            }
        })

        binding.rvCourse.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        viewModel.doNothing()
                    }

                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val firstCompletelyVisibleItemPosition =
                            layoutManager.findFirstVisibleItemPosition()
                        // Once scrolling stops, node details are refreshed for the first visible
                        // position.
                        viewModel.updateNodDetail(firstCompletelyVisibleItemPosition)
                    }
                }
                if (AppSettings.isLandscape()) {
                    // In landscape the guide view tagged "home_path_guid" is removed on every
                    // scroll state change.
                    view?.findViewWithTag<View>("home_path_guid")?.removeFromParent()
                }
            }

            // Each background layer scrolls by a fraction of the list's movement for a parallax
            // effect; a landscape dx of 120 moves the layers by 60, 40 and 30, with integer
            // division dropping remainders.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (AppSettings.isLandscape()) {
                    binding.crvContainer1.scrollBy(dx / 2, 0)
                    binding.crvContainer2.scrollBy(dx / 3, 0)
                    binding.crvContainer3?.scrollBy(dx / 4, 0)
                } else {
                    binding.crvContainer1.scrollBy(0, dy / 2)
                    binding.crvContainer2.scrollBy(0, dy / 4)
                }
            }
        })
        viewModel.unitProgress.observe(viewLifecycleOwner) {
            adapter.notifyUnitChanged(it)
        }
        // A null level is skipped; otherwise the theme is applied first and then node data for
        // that level is requested.
        viewModel.selectedLevel.observe(viewLifecycleOwner) {
            it?.let { value ->
                updateLevelTheme(value)
                viewModel.updateNodData(view,value)
            }
        }
        // updateLevelTheme does nothing when no config matches, so when resources arrive later the
        // theme is re-applied for the level already selected.
        majorResources.observe(viewLifecycleOwner) {
            viewModel.selectedLevel.value?.let {
                updateLevelTheme(it)
            }
        }
        // The adapter is updated before the empty check, so an empty list still reaches it, but no
        // scrolling or detail refresh follows.
        viewModel.nodes.observe(viewLifecycleOwner) {
            adapter.updateNods(it,viewModel.cid2)
            if (it.isEmpty()) return@observe
            if (AppSettings.isLogin) {
                // Only a logged-in user with a saved course position triggers automatic scrolling;
                // the first node's realLevel decides whether the saved position is in this list.
                AppSettings.userInfo?.course_position?.let { userLevelPosition ->
                    // 直接判断是否需要滚动到目标关卡
                    if (it.first().realLevel == userLevelPosition.level) {
                        // 如果当前显示的就是目标关卡，直接滚动到位置
                        binding.rvCourse?.let { rvCourse ->
                            try {
                                // Posting defers the scroll until the list has laid out; the
                                // scroll is smooth only when this level was already the last one
                                // scrolled to, and jumps otherwise.
                                rvCourse.post {
                                    adapter.scrollToCourse(
                                        binding.rvCourse,
                                        userLevelPosition,
                                        isSmooth = lastScrolledLevel == it.first().realLevel
                                    )
                                    lastScrolledLevel = it.first().realLevel
                                }
                            } catch (e: IllegalStateException) {
                            }
                        }
                    } else {
                        // When the list shows another level, it is reset to the top once per level
                        // change, tracked through lastScrolledLevel.
                        if (lastScrolledLevel != it.first().realLevel) {
                            // 如果显示的不是目标关卡，先滚动到第一个位置
                            binding.rvCourse.scrollToPosition(0)
                            lastScrolledLevel = it.first().realLevel
                        }
                    }
                }
            }
            // After 200 ms, if still added, details are refreshed for the first visible node with
            // the extra flag set to true.
            launch {
                delay(200)
                if (isAdded) {
                    (binding.rvCourse?.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                        val position = layoutManager.findFirstVisibleItemPosition()
                        viewModel.updateNodDetail(position, true)
                    }
                }
            }
        }
        binding.tvLevel.setOnClickListener {
            val selectedLevel = viewModel.selectedLevel.value
            // The picker receives the current level, or 0 when none is selected, and its result
            // defaults to 0 when no "level" extra is returned.
            requireActivity().startForResult(
                Intent(requireActivity(), PathLevelSelectActivity::class.java).apply {
                    putExtra("level", selectedLevel ?: 0)
                },
                null,
                null
            ) {
                wasPaused = false
                val intExtra = it.getIntExtra("level", 0)
                // Setting value here applies the level synchronously, unlike the postValue calls
                // elsewhere.
                viewModel.selectedLevel.value = intExtra
            }
        }
        binding.pathPosition.setOnClickListener {
            // Without a saved position the user is treated as being at CoursePosition(0, 0, 0).
            val userLevelPosition = AppSettings.userInfo?.course_position ?: CoursePosition(0, 0, 0)
            val ivState = viewModel.selectedLevel.value
            // If the shown level already is the user's level, the list scrolls smoothly to the
            // saved course; otherwise the level is switched and the nodes observer does the
            // scrolling once data arrives.
            if (ivState == userLevelPosition.level) {
                AppSettings.userInfo?.course_position?.let { userLevelPosition2 ->
                    adapter.scrollToCourse(
                        binding.rvCourse,
                        userLevelPosition2,
                        true
                    )
                }
            } else {
                viewModel.selectedLevel.postValue(userLevelPosition.level)
            }
        }
        if (AppSettings.isLandscape()) {
            // The first banners of type "addTeacher" and "levelExam" decide each entry's
            // visibility; click listeners are replaced on each emission so they always use the
            // latest banner.
            viewModel.banner.observe(viewLifecycleOwner){ item->
                val vipPath = item.banners?.firstOrNull { banner -> banner.type == "addTeacher" }
                binding.crvAddTeacher?.setVisibleOrGone(vipPath != null)
                val levelExam = item.banners?.firstOrNull { banner -> banner.type == "levelExam" }
                binding.crvLevelExam?.setVisibleOrGone(levelExam != null)
                binding.tvAddTeacher?.setOnClickListener {
                    getFragmentHost()?.onClickAction(ClickAction(vipPath?.pageUrl, ActionType.WEB, vipPath?.landscape ?: false, ""))
                }
                binding.tvLevelExam?.setOnClickListener {
                    getFragmentHost()?.onClickAction(ClickAction(levelExam?.pageUrl, ActionType.WEB, levelExam?.landscape ?: false, ""))
                }
            }
            // The ranking entry is visible only while the user has an encourageListUrl, and its
            // click checks visibility and the URL again before opening it.
            AppSettings.userLiveData().observe(viewLifecycleOwner) {userInfo->
                binding.icvRanking?.setVisibleOrGone(userInfo?.encourageInfo?.encourageListUrl != null)
            }
            binding.icvRanking?.setDebouncedClickListener {
                if (it.visibility == View.VISIBLE) {
                    val rankingUrl = AppSettings.userInfo?.encourageInfo?.encourageListUrl
                    if (rankingUrl != null) {
                        context?.openWeb(rankingUrl, AppSettings.userInfo?.encourageInfo?.listLandscape == true)
                    }
                }
            }
        }
    }


    /**
     * Without a config for the level, neither text, images nor colours change.
     */
    private fun updateLevelTheme(level: Int) {
        majorResources.value?.coursePathPage?.levelConfigs?.firstOrNull { config -> config.level == level }?.let {
            if (AppSettings.isLandscape()){
                // Level 0 is shown as "Level K" in landscape and "LK" in portrait; level 3 becomes
                // "Level 3" or "L3".
                binding.tvLevel.text = "Level ${if (level == 0) "K" else level}"
                tabImage = it.menuTheme.tabImage
                // While not resumed the image is only cached in tabImage, which onResume sends to
                // the host.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    getFragmentHost()?.onTabImage(it.menuTheme.tabImage)
                }
            }else {
                binding.tvLevel.setTextColor(Color.parseColor(it.levelTextColor))
                binding.tvLevel.text = if (level == 0) "LK" else "L$level"
            }
            binding.pathPosition.loadImageWithFade(it.positionImage)
            (parentFragment as? LessonFragment)?.updateTabColor(level)
            // A background colour that cannot be parsed is swallowed, leaving the layer's colour
            // unchanged.
            try {
                if (!it.backgroundColor.isNullOrEmpty()){
                    binding.crvContainer2.setBackgroundColor(Color.parseColor(it.backgroundColor))
                }
            }catch (e:Throwable){

            }
            // Layer 1 always decodes as ARGB_8888; layer 2 uses ARGB_8888 only in landscape and
            // RGB_565, which has no alpha and half the bytes per pixel, in portrait.
            loadBackgroundImage(it.backgroundImage1, binding.crvContainer1, level, Bitmap.Config.ARGB_8888)
            loadBackgroundImage(it.backgroundImage2, binding.crvContainer2, level, if (AppSettings.isLandscape()) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
            // The third layer is loaded only when configured and then uses the default RGB_565
            // config.
            it.backgroundImage3?.let { value ->  loadBackgroundImage(value, binding.crvContainer3,level)}
        }
    }

    /**
     * A null URL or a null view makes this a no-op.
     */
    private fun loadBackgroundImage(url: String?, imageView: ImageRecyclerView?, level: Int,bitmapConfig: Bitmap.Config = Bitmap.Config.RGB_565) {
        url?.let { imageView?.setImages(it, bitmapConfig, level) }
    }

    /**
     * Returning the viewModels() instance makes the base class and this fragment share one view
     * model.
     */
    override fun createViewModel(): CoursePathViewModel = viewModel

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): HomeFragmentPathBinding {
        return HomeFragmentPathBinding.inflate(inflater, container, false)
    }

    /**
     * The two image layers and the list's scroll listeners are released before the base class
     * tears down the view.
     */
    override fun onDestroyView() {
        // 清理ImageRecyclerView资源
        binding.crvContainer2?.parentDestroy()
        binding.crvContainer1?.parentDestroy()

        // 清理RecyclerView资源
        binding.rvCourse.clearOnScrollListeners()

        super.onDestroyView()
    }

    /**
     * Set when a level listener fires; consumed in the user-data observer in onResume to force one
     * adapter redraw.
     */
    private var needsRefresh = false

    /**
     * Empty until a logged-in user has been seen, and reset to empty on logout.
     */
    private var lastUserId: String = ""
    override fun onResume() {
        super.onResume()
        // In landscape, resume first calls padWeb with the user's saved level, or 0, and then
        // starts the guide interaction in a coroutine.
        if (AppSettings.isLandscape()) {
            viewModel.padWeb(AppSettings.userInfo?.course_position?.level ?: 0)
            launch {
                view?.let { rootView ->
                    TaoTaoAiView.touchTaotaoAi(rootView, lifecycle, start = {
                        binding.ivGuid?.hide()
                    }) { ai ->
                        if (ai != null && !ai.cid.isNullOrEmpty()) {
                            // With a cid from the guide, the matching node's position is looked up
                            // and an animation is played over that node's item view.
                            viewModel.nodes.value?.let { nodes ->
                                val position = nodes.indexOfFirst { it.cid == ai.cid }
                                // 创建并显示Lottie动画
                                val lottieView = LottieAnimationView(context)
                                lottieView.setAnimation("speak_path_guid.json")
                                // A repeat count of 1 plays the animation once more after the
                                // first run before it ends.
                                lottieView.repeatCount = 1

                                // 动画完成后移除动画，需要时进入课程页
                                lottieView.addAnimatorListener(object :
                                    Animator.AnimatorListener {
                                    override fun onAnimationStart(animation: Animator) {
                                        // 动画开始时不需要处理
                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        // 动画结束后移除动画视图
                                        lottieView.removeFromParent()

                                        // After the animation, the node at the matched position is
                                        // opened as if clicked when autoEntryLesson is set.
                                        if (ai.autoEntryLesson) {
                                            // 直接跳转到指定课程
                                            viewModel.nodes.value?.let {
                                                it[position]?.let { nod ->
                                                    nod.handleMajorNodClick(getFragmentHost(), this@HomeCoursePathFragment)
                                                }
                                            }
                                        }
                                    }

                                    override fun onAnimationCancel(animation: Animator) {
                                    }

                                    override fun onAnimationRepeat(animation: Animator) {
                                    }
                                })
                                // 开始动画
                                lottieView.playAnimation()
                                // 将动画居中添加到对应课程的布局中
                                val params = RelativeLayout.LayoutParams(94.dpToPx(), 125.dpToPx())
                                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                                // The animation is attached only if that position is currently
                                // laid out and its root view is a RelativeLayout.
                                val rootLayout = binding.rvCourse.layoutManager?.findViewByPosition(
                                    position
                                ) as? RelativeLayout
                                rootLayout?.addView(lottieView, params)
                            }
                            // When the lesson opens automatically, the start action and page name
                            // are skipped; a guide result without a cid goes straight to them.
                            if (ai.autoEntryLesson) return@touchTaotaoAi
                        }
                        context?.sendAction("com.dratavia.abc.bacmusic.start")
                        getFragmentHost()?.onPageName(getTagText())
                    }
                }
            }
        } else {
            // In portrait the start action and page name are sent immediately on resume.
            context?.sendAction("com.dratavia.abc.bacmusic.start")
            getFragmentHost()?.onPageName(getTagText())
        }
        tabImage?.let {
            getFragmentHost()?.onTabImage(it)
        }
        val level = viewModel.selectedLevel.value
        // After a pause the current level is re-posted so its theme and node data reload; a level
        // of -1 is not re-posted, and a null level is posted but ignored by the observer.
        if ((level == null || level != -1) && wasPaused) {
            viewModel.selectedLevel.postValue(level)
        }
        // With no level yet, user data decides the initial one.
        if (level == null) {
            AppSettings.userLiveData().observe(viewLifecycleOwner) {
                // Emissions before settings are initialised are ignored.
                if (!AppSettings.isInitialized()) return@observe
                if (AppSettings.userInfo == null) {
                    // A logged-out user sees level 0.
                    viewModel.selectedLevel.postValue(0)
                    lastUserId = ""
                } else {
                    // A "level" argument wins once and is then overwritten with -1, so later
                    // emissions use the user's saved level.
                    val levelFromArguments = arguments?.getInt("level", -1) ?: -1
                    // 如果从arguments中获取到了level，则优先使用该值
                    if (levelFromArguments != -1) {
                        viewModel.selectedLevel.postValue(levelFromArguments)
                        // 清除已使用的参数
                        arguments?.putInt("level", -1)
                    } else {
                        val level = it?.course_position?.level ?: 0
                        // For a user already seen, an unchanged level or the same user id only
                        // redraws when needsRefresh is set; a different user on a different level
                        // switches to that user's level.
                        if (lastUserId.isNotEmpty()) {
                            if (viewModel.selectedLevel.value == level || lastUserId == AppSettings.userId()) {
                                if (needsRefresh) {
                                    // 重置标志位
                                    needsRefresh = false
                                    adapter.notifyDataSetChanged()
                                }
                            } else {
                                viewModel.selectedLevel.postValue(level)
                            }
                        } else {
                            viewModel.selectedLevel.postValue(level)
                        }
                    }
                    // Recording the id after every logged-in emission lets the next one tell the
                    // same user from another.
                    lastUserId = AppSettings.userId()
                }
            }
        }
    }

    /**
     * -1 means no level has been scrolled to yet, so the first scroll on any level jumps rather
     * than animates.
     */
    private var lastScrolledLevel = -1


    /**
     * Pausing sends the pause action and marks wasPaused for the reload check in onResume.
     */
    override fun onPause() {
        super.onPause()
        context?.sendAction("com.dratavia.abc.bacmusic.pause")
        wasPaused = true
        if (AppSettings.isLandscape()) {
            view?.findViewWithTag<View>("home_path_guid")?.removeFromParent()
        }
    }

    /**
     * postValue lets this be called from any thread; the selectedLevel observer then applies the
     * level on the main thread.
     */
    fun selectLevel(level:Int) {
        viewModel.selectedLevel.postValue(level)
    }
}
