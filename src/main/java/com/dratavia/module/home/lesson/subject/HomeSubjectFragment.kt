/*
 * Shows lesson subject cards in a RecyclerView fed by the ViewModel's cards LiveData, and reloads
 * them on pull-to-refresh, on tab selection, on resume and after login. When the feature flag is
 * on, the list becomes a two-row horizontal grid, tabs split bought from unbought cards, and two
 * background views scroll with the list at different speeds. User and resource LiveData drive
 * applyLevel, which picks the level-specific backgrounds and tab image. The ViewModel comes from
 * viewModelLazy, which resolves it from this fragment's own ViewModelStore.
 */
package com.dratavia.module.home.lesson.subject

import com.dratavia.module.home.binding
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.dratavia.abc.bean.User
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.bean.MajorResources
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.extension.show
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.LessonSubjectCard
import com.dratavia.module.home.databinding.HomeFragmentSubjectBinding
import resource.MajorResourceHolder
import page.PageController
import com.scwang.smart.refresh.layout.api.RefreshLayout
import settings.AppSettings
import util.ImageLoader

class HomeSubjectFragment :
    BaseFragment<PageController, HomeSubjectViewModel, HomeFragmentSubjectBinding>(),
    TabLayout.OnTabSelectedListener {
    /**
     * -1 means no level has been applied yet; onResume skips the tab image until applyLevel sets a
     * real level.
     */
    private var currentLevel = -1
    /**
     * A card click is passed to the host as a WEB action carrying the card's page URL and its
     * landscape flag.
     */
    private val adapter =
        HomeSubjectAdapter {
            getFragmentHost()?.onClickAction(
                ClickAction(
                    it.pageUrl,
                    ActionType.WEB,
                    it.landscape,
                    ""
                )
            )
        }

    private fun applyLevel(level: Int) {
        val resources = MajorResourceHolder.resourcesLiveData()
        val levelCount = resources.value?.themeCoursePage?.levelConfigs?.size ?: 0
        // A level past the configured range falls back to 0; with 3 level configs, level 5 becomes
        // 0.
        val normalizedLevel = if (level >= levelCount) 0 else level
        
        if (currentLevel == normalizedLevel) return
        // Returning here leaves currentLevel unchanged, so a later resources emission can apply
        // the level again.
        val levelConfigs = MajorResourceHolder.resourcesLiveData().value ?: return
        val themeConfig = levelConfigs.themeCoursePage?.levelConfigs?.find { it.level == normalizedLevel }

        if (themeConfig != null) {
            runCatching {
                // The home page's second background for the same level goes along with the first
                // theme background.
                val note = levelConfigs.homePage?.levelConfigs?.find { it.level == normalizedLevel }?.backgroundImage2

                // 背景切换
                binding.lessonBackground1?.setImages(
                    themeConfig.backgroundImage1,
                    Bitmap.Config.RGB_565, 
                    normalizedLevel, 
                    context?.let { ImageLoader.dimenPx(it, R.dimen.pt_340) } ?: 0,
                    binding.lessonBackground, 
                    note
                )

                // 课本背景切换
                binding.lessonBackground2?.setImages(
                    themeConfig.backgroundImage2,
                    Bitmap.Config.ARGB_8888, 
                    normalizedLevel, 
                    context?.let { ImageLoader.dimenPx(it, R.dimen.pt_92) } ?: 0
                )

                // 切换标签图
                getFragmentHost()?.onTabImage(themeConfig.tabImage)
            }.onFailure {
                // Image errors are only printed; currentLevel is still updated below.
                it.printStackTrace()
            }
        }

        // Set even when no theme config matched or image loading failed, so the same level is not
        // retried until another level is applied.
        currentLevel = normalizedLevel
    }


    /**
     * Selecting tab 1 fires onTabSelected, which reloads the cards; onCardsChanged then shows the
     * "noBuy" cards.
     */
    private fun selectSecondTab(it: View) {
        binding.subjectTabs?.run {
            selectTab(getTabAt(1))
        }
    }

    private fun onRefresh(it: RefreshLayout) = createViewModel().getCardData()

    private fun onCardsChanged(it: List<LessonSubjectCard>) {
        if (AppSettings.isFeatureEnabled()) {
            binding.subjectTabs?.show()
            // 第一个标签显示已购买的课程，其余标签显示未购买的课程
            if ((binding.subjectTabs?.selectedTabPosition ?: 0) == 0) {
                val buyItem = arrayListOf<LessonSubjectCard>()
                it.forEach { item ->
                    if (item.buySituation == "buy") {
                        buyItem.add(item)
                    }
                }
                // The prompt group is shown only when the first tab has no bought cards.
                binding.subjectNobuyGroup?.setVisibleOrGone(buyItem.isEmpty())
                adapter.setItems(buyItem)
            } else {
                binding.subjectNobuyGroup?.hide()
                val noBuyItem = arrayListOf<LessonSubjectCard>()
                it.forEach { item ->
                    if (item.buySituation == "noBuy") {
                        noBuyItem.add(item)
                    }
                }
                adapter.setItems(noBuyItem)
            }
        }else{
            // With the flag off, every card is shown unfiltered.
            adapter.setItems(it)
        }
    }

    /**
     * Any status emission ends the refresh animation, whatever its value.
     */
    private fun onRefreshFinished(it: Int?) = binding.subjectRefresh?.finishRefresh()

    /**
     * A missing user or course position applies level 0.
     */
    private fun onUserChanged(it: User?) = applyLevel(it?.course_position?.level ?: 0)

    /**
     * Reapplies the current user's level once resources arrive, because applyLevel does nothing
     * while resources are null.
     */
    private fun onResourcesChanged(it: MajorResources?) =
        applyLevel(AppSettings.currentUser()?.course_position?.level ?: 0)

    private fun onLoginChanged(it: String?) {
        // Clears and reloads only in the logged-in state.
        if (AppSettings.isLoggedIn()) {
            adapter.clearItems()
            createViewModel().loadCardsOnClick(view)
        }
    }

    /**
     * The store provider reads this fragment's own viewModelStore, so the ViewModel lives as long
     * as this fragment.
     */
    private val viewModelLazy =
        createViewModelLazy(
            HomeSubjectViewModel::class,
            ViewModelStoreProvider(FragmentOwnerProvider(this))
        )

    override fun onViewReady() {
        if (AppSettings.isFeatureEnabled()) {
            binding.subjectRecycler.layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
            binding.subjectTabs?.addOnTabSelectedListener(this@HomeSubjectFragment)
            binding.subjectRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // 课本背景
                    binding.lessonBackground2?.scrollBy(dx, 0)
                    // 背景滚动速度调整
                    binding.lessonBackground1?.scrollBy((dx / 1.5f).toInt(), 0)
                }
            })
        }

        binding.subjectNobuyText?.setOnClickListener(::selectSecondTab)

        binding.subjectRecycler.adapter = adapter

        binding.subjectRecycler.addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                // Both spacings are read once, when the decoration is created, and are 0 without a
                // context.
                private val verticalSpacing = context?.let { ImageLoader.dimenPx(it, R.dimen.pt_12) } ?: 0
                private val horizontalSpacing = context?.let { ImageLoader.dimenPx(it, R.dimen.pt_20) } ?: 0
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State,
                ) {
                    val layoutPosition = parent.getChildAdapterPosition(view)
                    val isLastItem = layoutPosition + 1 == parent.adapter?.itemCount
                    val isFirstItem = layoutPosition == 0
                    if (AppSettings.isFeatureEnabled()){
                        // In the two-row horizontal grid, positions 0 and 1 fill the first column,
                        // so only that column gets the large left inset of nine spacings.
                        if (layoutPosition == 0 || layoutPosition == 1){
                            outRect.left = horizontalSpacing * 9
                        }
                        outRect.right = horizontalSpacing * 2
                    } else {
                        // In the vertical list, the first item gets the vertical spacing on top
                        // and the others get the horizontal one; the last item's bottom is three
                        // times its top, so with spacings v=12 and h=20 the last of several items
                        // gets bottom 60.
                        outRect.top = if (isFirstItem) verticalSpacing else horizontalSpacing
                        outRect.bottom = if (isLastItem) (outRect.top * 3) else 0
                    }
                }
            },
        )

        binding.subjectRefresh?.setOnRefreshListener { onRefresh(it) }

        createViewModel().cards.observe(viewLifecycleOwner) {
            onCardsChanged(it)
        }

        createViewModel().status.observe(viewLifecycleOwner) {
            onRefreshFinished(it)
        }

        // Without the flag these observers are never added, so currentLevel stays -1.
        if (AppSettings.isFeatureEnabled()) {
            AppSettings.userLiveData().observe(viewLifecycleOwner) {
                onUserChanged(it)
            }
            MajorResourceHolder.resourcesLiveData().observe(viewLifecycleOwner) {
                onResourcesChanged(it)
            }
        }
    }

    override fun createViewModel(): HomeSubjectViewModel = viewModelLazy.value

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ) = HomeFragmentSubjectBinding.inflate(inflater, container, false)

    override fun onDestroyView() {
        // Detaches listeners and releases both background views before the binding is torn down.
        binding.subjectRecycler.clearOnScrollListeners()
        binding.subjectTabs?.removeOnTabSelectedListener(this)
        binding.lessonBackground1?.parentDestroy()
        binding.lessonBackground2?.parentDestroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A null card list means no load has happened yet; observers are removed first so that
        // repeated resumes do not stack them, and they are bound to the fragment's lifecycle
        // rather than the view's.
        if (createViewModel().cards.value == null) {
            AppSettings.tokenLiveData.removeObservers(this)
            AppSettings.tokenLiveData.observe(this) {
                onLoginChanged(it)
            }
        } else {
            // Reloads on resume only when a non-empty list was already loaded.
            if (createViewModel().cards.value.let { !it.isNullOrEmpty() }) createViewModel().getCardData()
        }

        // Sends the applied level's tab image to the host again, stopping quietly if the
        // resources, the config or the image is missing.
        if (currentLevel != -1) {
            val levelConfigs = MajorResourceHolder.resourcesLiveData().value ?: return
            val themeConfig = levelConfigs.themeCoursePage?.levelConfigs?.find { it.level == currentLevel } ?: return
            getFragmentHost()?.onTabImage(themeConfig.tabImage ?: return)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The reload goes through the cards observer, which filters by the newly selected
        // position.
        createViewModel().getCardData()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }
}
