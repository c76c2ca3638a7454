/*
 * Shows a scrolling path of course nodes for one level over two background image layers that
 * scroll at slower rates, backed by CoursePathViewModel. The view model's selectedLevel LiveData
 * is the hub. The level picker, the position button, onResume and user-data updates all set it.
 * Its observer applies that level's images from MajorResourceHolder and asks the view model for
 * nodes. The nodes observer fills the adapter and scrolls to the node whose cid equals cid2. The
 * fields paused, levelChanged, currentLevel, lastUserId and pendingRefresh carry state across
 * resumes, and they decide when the level is posted again and whether the scroll animates.
 */
package com.dratavia.module.home.special

import com.dratavia.module.home.binding
import settings.AppSettings
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.home.R
import com.dratavia.module.home.databinding.HomeFragmentSpecialBinding
import com.dratavia.module.home.handleMajorNodClick
import com.dratavia.module.home.lesson.path.CoursePathViewModel
import com.dratavia.module.home.lesson.path.ImageRecyclerView
import resource.MajorResourceHolder
import page.PageController
import util.dimenPixels as getDimensionPixel
import utils.startForResult
import kotlin.math.roundToInt

/**
 * createViewModel reads one lazy value scoped to this fragment's viewModelStore, so every call in
 * this class reaches the same view model instance.
 */
class SpecialFragment : BaseFragment<PageController, CoursePathViewModel, HomeFragmentSpecialBinding>() {
    /**
     * When true, the next user-data emission for an unchanged user redraws the whole adapter, and
     * the flag is then cleared.
     */
    private var pendingRefresh = false
    /**
     * Set when the user id differs from lastUserId; while true, the next scroll to the current
     * node jumps instead of animating, and the scroll clears it.
     */
    private var levelChanged = false
    /**
     * Last tab image chosen by applyLevelConfig on pads; onResume sends it to the host again.
     */
    private var tabImage: String? = null
    /**
     * Set in onPause; on resume with a known level it makes the level be posted again so nodes
     * reload. A new level from the picker clears it.
     */
    private var paused = false
    private val viewModelLazy = createViewModelLazy(CoursePathViewModel::class, { viewModelStore })
    /**
     * Empty means no user has been seen yet; comparing it with AppSettings.userId() detects an
     * account switch.
     */
    private var lastUserId: String = ""

    /**
     * Logged-in users get the node click handled only while residueCourseNum2 is zero or below;
     * logged-out users trigger a LOGIN action on the host instead.
     */
    val adapter: HomeNodsAdapter = HomeNodsAdapter { nod ->
        if (AppSettings.isLoggedIn()) {
            if (createViewModel().residueCourseNum2 <= 0) {
                nod.handleMajorNodClick(getFragmentHost(), this)
            }
        } else {
            getFragmentHost()?.onClickAction(ClickAction(null, ActionType.LOGIN, false, null))
        }
    }
    /**
     * realLevel of the last node list handled, -1 until the first list. It decides scroll
     * animation and lets the picker ignore the level already shown.
     */
    private var currentLevel = -1

    override fun onViewReady() {
        binding.ketNode.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Backgrounds follow the node list more slowly to give a parallax effect
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Pads scroll sideways: dx 30 moves background1 by 10 and background2 by 8 (7.5
                // rounded). Phones use integer division, so dy 30 gives 15 and 7.
                if (AppSettings.isPad()) {
                    binding.ketBackground1.scrollBy((dx / 3f).roundToInt(), 0)
                    binding.ketBackground2.scrollBy((dx / 4f).roundToInt(), 0)
                } else {
                    binding.ketBackground1.scrollBy(0, dy / 2)
                    binding.ketBackground2.scrollBy(0, dy / 4)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        createViewModel().doNothing()
                    }

                    // Once scrolling stops, the first visible position, even if only partly
                    // visible, goes to updateNodDetail.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val firstCompletelyVisibleItemPosition =
                            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        createViewModel().updateNodDetail(firstCompletelyVisibleItemPosition)
                    }
                }
            }
        })
        // A layout with a ketGuide view gets PadItemDecoration positioned by the guide's x;
        // otherwise a zigzag decoration is used.
        binding.ketNode.addItemDecoration(binding.ketGuide?.let {
            PadItemDecoration(
                context,
                resources,
                it.x
            )
        }
            ?: object : RecyclerView.ItemDecoration() {
                // Both offsets fall back to 0 when the fragment has no context.
                private val oddLeft = (context?.getDimensionPixel(R.dimen.pt_145) ?: 0)
                private val spacing = (context?.getDimensionPixel(R.dimen.pt_28) ?: 0)
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Even positions sit flush left and odd ones are shifted by oddLeft, which
                    // gives the zigzag. Only the last item gets double bottom spacing, so the list
                    // ends with a margin.
                    val childAdapterPosition = parent.getChildAdapterPosition(view)
                    val isLastPosition = (childAdapterPosition + 1) == parent.adapter?.itemCount
                    outRect.left = if (childAdapterPosition % 2 == 0) 0 else oddLeft
                    outRect.top = spacing
                    outRect.bottom = if (isLastPosition) spacing * 2 else 0
                }
            }
        )
        // A null level is ignored; otherwise the images are applied before the nodes are
        // requested.
        createViewModel().selectedLevel.observe(viewLifecycleOwner) { level ->
            if (level != null) {
                applyLevelConfig(level)
                createViewModel().updateNodData(view, level)
            }
        }
        // applyLevelConfig does nothing until resources are loaded, so it runs again for the
        // current level whenever they arrive or change.
        MajorResourceHolder.majorResources().observe(viewLifecycleOwner) { resources -> createViewModel().selectedLevel.value?.let { applyLevelConfig(it) } }
        binding.ketNode.adapter = adapter
        // With a level selected, the button scrolls to the node matching cid2. indexOfFirst gives
        // -1 when none matches, and 0 is used when nodes is null. Without a selected level, it
        // posts level2 instead.
        binding.ketPosition.setDebouncedClickListener {
            if (createViewModel().isLevelSelected()) {
                adapter.scrollToItem(binding.ketNode, createViewModel().nodes.value?.run {
                    indexOfFirst {
                        it.cid == createViewModel().cid2
                    }
                } ?: 0, true)
            } else {
                createViewModel().selectedLevel.postValue(createViewModel().level2)
            }
        }
        createViewModel().unitProgress.observe(viewLifecycleOwner) { pair ->
            adapter.refreshUnit(pair)
        }
        // The adapter is updated for any list, but an empty list skips all scrolling and detail
        // updates.
        createViewModel().nodes.observe(viewLifecycleOwner) { nods ->
            adapter.updateData(nods, createViewModel().cid2)
            if (nods.isNotEmpty()) {
                val indexOfFirst = nods.indexOfFirst {
                    it.cid == createViewModel().cid2
                }
                if (AppSettings.isLoggedIn()) {
                    // The scroll is posted so it runs after layout. It animates only when the
                    // level equals currentLevel and levelChanged is false; on the first list
                    // currentLevel is -1, so it jumps.
                    if (indexOfFirst > 0) {
                        binding.ketNode?.apply {
                            try {
                                this.post {
                                    this@SpecialFragment.adapter.scrollToItem(
                                        binding.ketNode,
                                        indexOfFirst,
                                        isSmooth = !(currentLevel != nods.first().realLevel || levelChanged)
                                    )
                                    levelChanged = false
                                    this@SpecialFragment.currentLevel = nods.first().realLevel
                                }
                            } catch (_: IllegalStateException) {
                            }
                        }
                    } else {
                        // The matching node is at index 0 or absent (-1), so the list simply
                        // resets to the top.
                        binding.ketNode.scrollToPosition(0)
                        currentLevel = nods.first().realLevel
                    }
                }
                binding.ketNode?.apply {
                    // This runs for logged-out users too. After 200 ms the first visible position
                    // is reported with the flag true.
                    postDelayed({
                        (this.layoutManager as? LinearLayoutManager)?.run {
                            createViewModel().updateNodDetail(findFirstVisibleItemPosition(), true)
                        }
                    }, 200L)
                }
            }
        }
        // An "addTeacher" banner shows the teacher group. The click listener is set even without
        // one, and then it sends a WEB action with a null url.
        createViewModel().banner.observe(viewLifecycleOwner) { banner ->
            banner.banners?.find {
                it.type == "addTeacher"
            }.apply {
                binding.ketTeacherGroup?.setVisibleOrGone(this != null)
                binding.ketTeacher?.setDebouncedClickListener {
                    getFragmentHost()?.onClickAction(ClickAction(this?.pageUrl, ActionType.WEB, this?.landscape == true, ""))
                }
            }
            // A "ketPurchase" banner shows the shop entry and loads its picUrl when ketShop is an
            // ImageView. The click works the same way as the teacher entry.
            banner.banners?.find {
                it.type == "ketPurchase"
            }.apply {
                binding.ketShopGroup?.setVisibleOrGone(this != null)
                binding.ketShop.setVisibleOrGone(this != null)
                (binding.ketShop as? ImageView)?.loadImageWithFade(this?.picUrl)
                binding.ketShop.setDebouncedClickListener() {
                    getFragmentHost()?.onClickAction(ClickAction(this?.pageUrl, ActionType.WEB, this?.landscape == true, ""))
                }
            }
        }
        // The picker result is ignored when it is -1 or equals currentLevel. A new level is set
        // synchronously with value rather than posted. The title is posted in every case.
        binding.ketLevel.setDebouncedClickListener {
            requireActivity().startForResult(
                Intent(requireActivity(), KetLevelActivity::class.java),
                null,
                null
            ) {
                val level = it.getIntExtra("level", -1)
                if (level != -1 && level != currentLevel) {
                    paused = false
                    createViewModel().selectedLevel.value = level
                }
                createViewModel().ketLevelTitleData.postValue(it.getStringExtra("title"))
            }

        }
        // Only pads show the level title text on ketLevel.
        if (AppSettings.isPad()) {
            createViewModel().ketLevelTitleData.observe(viewLifecycleOwner) {
                (binding.ketLevel as? TextView)?.text = it
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        HomeFragmentSpecialBinding.inflate(inflater, container, false)

    override fun createViewModel() = viewModelLazy.value

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        tabImage?.let { getFragmentHost()?.onTabImage(it) }
        // With no current user or no stored position, level 2004 is passed.
        createViewModel().padWeb(AppSettings.currentUser()?.ket_course_position?.level ?: 2004)
        val selectedLevel = createViewModel().selectedLevel.value
        // A null level also passes this check, and posting it is harmless because the
        // selectedLevel observer skips null.
        if (selectedLevel != -1 && paused) {
            createViewModel().selectedLevel.postValue(selectedLevel)
        }
        if (selectedLevel == null) {
            // The observer is tied to the fragment's lifecycle, not the view's, and is registered
            // only while no level has been selected. It acts only once AppSettings.isReady().
            AppSettings.userData().observe(this) { user ->
                if (AppSettings.isReady()) {
                    AppSettings.currentUser()?.let {
                        // A "level" argument wins once: it is posted and then overwritten with -1,
                        // so later emissions fall through to the user's stored level.
                        val bundleLevel = arguments?.getInt("level", -1) ?: -1
                        if (bundleLevel != -1) {
                            createViewModel().selectedLevel.postValue(bundleLevel)
                            arguments?.putInt("level", -1)
                        } else {
                            val level = user?.ket_course_position?.level ?: 2004
                            // The first user seen always gets a level posted. Later, a level is
                            // posted only when both the level and the user id changed; otherwise a
                            // pending refresh, if any, is performed.
                            if (lastUserId.isNotEmpty()) {
                                if (createViewModel().selectedLevel.value != level && lastUserId != AppSettings.userId()) {
                                    createViewModel().selectedLevel.postValue(level)
                                } else {
                                    if (pendingRefresh) {
                                        pendingRefresh = false
                                        adapter.notifyDataSetChanged()
                                    }
                                }
                            } else {
                                createViewModel().selectedLevel.postValue(level)
                            }
                        }
                        // On the first emission lastUserId is empty, so levelChanged becomes true
                        // unless userId() is also empty.
                        levelChanged = lastUserId != AppSettings.userId()
                        lastUserId = AppSettings.userId()
                    } ?: run {
                        // With no current user, the default level 2004 is shown and the stored id
                        // is reset, so the next login counts as a first user.
                        createViewModel().selectedLevel.postValue(2004)
                        lastUserId = ""
                    }
                }
            }
        }
    }

    private fun loadBackground(
        url: String?,
        background: ImageRecyclerView,
        position: Int,
        config: Bitmap.Config
    ) {
        // A null url leaves the layer's current images in place.
        url?.let { background.setImages(it, config, position) }
    }

    /**
     * Nothing happens when resources are not loaded or no levelConfigs entry matches the level.
     */
    private fun applyLevelConfig(level: Int) {
        val ketPathPage = MajorResourceHolder.majorResources().value?.ketPathPage
        ketPathPage?.levelConfigs?.find { it.level == level }?.let { randomConfig ->
            loadBackground(randomConfig.backgroundImage1, binding.ketBackground1, level, Bitmap.Config.ARGB_8888)
            // The second layer uses RGB_565 on phones, which has no alpha, and ARGB_8888 on pads.
            loadBackground(
                randomConfig.backgroundImage2,
                binding.ketBackground2,
                level,
                if (AppSettings.isPad()) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
            )
            if (AppSettings.isPad()) {
                tabImage = randomConfig.tabImage
                // When the fragment is not resumed, the image is only stored, and onResume sends
                // it later.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    getFragmentHost()?.onTabImage(randomConfig.tabImage)
                }
            }
            binding.ketPosition.loadImageWithFade(randomConfig.positionImage)
        }
    }
}
