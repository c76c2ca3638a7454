/*
 * Builds the tablet home screen: a row of banners, a lesson icon, and level-based background and
 * tab images. The view model's homeData and lessonData feed bindMainBanners and bindLesson. Global
 * resources and user changes both go through selectLevel, which looks up the matching level config
 * and pushes its images to the layout and the host. currentLevel is shared state that lets
 * selectLevel skip repeated work. onResume and onPause start and stop flipping on the first
 * banner, and onResume also loads home data if none is held yet.
 */
package com.dratavia.module.home.home

import com.dratavia.module.home.binding
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.fragment.app.viewModels
import com.dratavia.abc.bean.User
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.bean.ClickTopage
import com.dratavia.module.basic.bean.MajorResources
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.BaseLesson
import com.dratavia.module.home.bean.HomeEntity
import com.dratavia.module.home.databinding.HomeFragmentHomeBinding
import com.dratavia.module.home.home.item.PadBannerView
import settings.AppSettings
import kotlinx.coroutines.launch
import util.dp
import resource.MajorResourceHolder
import page.PageController
import tracker.TrackerUtils

class HomePadFragment : BaseFragment<PageController, HomeViewModel, HomeFragmentHomeBinding>() {

    private val homeViewModel: HomeViewModel by viewModels()

    init { setTagText("index") }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): HomeFragmentHomeBinding =
        HomeFragmentHomeBinding.inflate(inflater)

    override fun createViewModel(): HomeViewModel = homeViewModel

    /**
     * -1 means no level has been applied yet; onResume uses it to decide whether a cached tab
     * image can be re-sent.
     */
    private var currentLevel: Int = -1

    /**
     * 根据 level 切换背景图与底部Tab图。
     * 直接按 level 查找 levelConfigs 并更新资源。
     */
    private fun selectLevel(level: Int) {
        var currentLevelTemp = level
        // A missing config list gives size 0, so any non-negative level becomes 0 and the lookup
        // below then returns without changing anything.
        val size = MajorResourceHolder.majorResources.value?.homePage?.levelConfigs?.size ?: 0
        
        // 边界校验：等级不能超过配置项总数
        if (currentLevelTemp >= size) {
            // Only the upper bound is checked; for example, with 3 configs, level 5 becomes 0
            // while level 2 is kept.
            currentLevelTemp = 0 // 超过总数则使用第一级 (level 0)
        }
        
        // 如果等级没有变化，则不需要更新
        if (currentLevelTemp == currentLevel) return
        
        // 1. 读取配置列表
        val levelConfigs = MajorResourceHolder.majorResources.value?.homePage?.levelConfigs ?: return
        
        // 2. 根据 level 精确查找配置，如果找不到则忽略 (保持当前背景)
        val config = levelConfigs.find { it.level == currentLevelTemp } ?: return

        // 3. 更新背景图和底部Tab图
        binding.homePadBack2?.loadImageWithFade(config.backgroundImage2)
        binding.homePadBack1?.loadImageWithFade(config.backgroundImage1)
        getFragmentHost()?.onTabImage(config.tabImage)

        // 4. 记录当前等级
        currentLevel = currentLevelTemp
    }

    /**
     * 绑定首页主横幅（支持 PadBannerView 自动轮播与普通图片）。
     */
    private fun bindMainBanners(entity: HomeEntity?) {
        entity ?: return
        // Clearing first means each homeData emission rebuilds the row instead of appending
        // duplicate banners.
        binding.homeContent?.removeAllViews()
        entity.mainBanners?.forEachIndexed { _, banner ->
            if (banner.type == "mainBanners") {
                // The lambda handed to PadBannerView reloads home data through netHome.
                binding.homeContent?.addView(PadBannerView(requireContext(), banner) {
                    createViewModel().netHome()
                }.apply {
                    setDebouncedClickListener {
                        getFragmentHost()?.onClickToPage(
                            ClickTopage(banner.toPage, banner.url, banner.landscape, "")
                        )
                        // Tracking runs in a coroutine after navigation is requested, and a null
                        // adId is sent as an empty string.
                        this@HomePadFragment.launch {
                            TrackerUtils.track("card_click", banner.adId ?: "", banner.url)
                        }
                    }
                }, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                ))

            } else {
                // Any banner whose type is not "mainBanners" becomes a plain 338×450 dp cropped
                // image with a 40 dp start margin.
                binding.homeContent?.addView(ImageView(requireContext()).apply {
                    loadImageWithFade(banner.image, R.drawable.home_image_holder)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setDebouncedClickListener {
                        getFragmentHost()?.onClickToPage(
                            ClickTopage(banner.toPage, banner.url, banner.landscape, "")
                        )
                    }
                }, LinearLayout.LayoutParams(
                    338.dp,
                    450.dp
                ).apply {
                    marginStart = 40.dp
                })
            }
        }
    }

    /**
     * 显示课程入口与动画图标。
     */
    private fun bindLesson(lesson: BaseLesson?) {
        val iconView = binding.lottieAnimationView ?: return
        // The icon is shown only when the lesson exists, has a non-empty pageURL and has type
        // "downIcon"; otherwise it is gone.
        iconView.setVisibleOrGone(lesson != null && !lesson.pageURL.isNullOrEmpty() && lesson.type == "downIcon")
        if (lesson != null) {
            // The click listener is attached for any non-null lesson, even when the icon is
            // hidden.
            iconView.setDebouncedClickListener {
                getFragmentHost()?.onClickAction(
                    ClickAction(lesson.pageURL, ActionType.WEB, lesson.landscape, "")
                )
            }
        }
    }

    /**
     * 监听全局资源变化（背景/Tab图），随资源更新刷新界面。
     */
    private fun onMajorResourcesChanged(resources: MajorResources?) {
        val level = AppSettings.user?.course_position?.level ?: 0
        // Resetting to -1 forces selectLevel to reload images even if the level is unchanged,
        // because the resources behind that level may have changed.
        currentLevel = -1
        selectLevel(level)
    }

    /**
     * 监听用户等级变化，实时切换对应背景的Tab。
     */
    private fun onUserChanged(user: User?) {
        // A null user or missing position falls back to level 0.
        val level = user?.course_position?.level ?: 0
        selectLevel(level)
    }

    override fun onViewReady() {
        with(createViewModel()) {
            homeData.observe(viewLifecycleOwner) { entity -> bindMainBanners(entity) }
            lessonData.observe(viewLifecycleOwner) { lesson -> bindLesson(lesson) }
        }
        MajorResourceHolder.majorResources.observe(viewLifecycleOwner) { resources -> onMajorResourcesChanged(resources) }
        AppSettings.userLiveData.observe(viewLifecycleOwner) { user -> onUserChanged(user) }
    }

    override fun onResume() {
        super.onResume()
        createViewModel().clearResources()
        // Only the first child is checked, and only a PadBannerView is told to flip; flipping
        // stops again in onPause.
        binding.homeContent?.children?.firstOrNull()?.let {
            (it as? PadBannerView)?.startFlipping()
        }
        getFragmentHost()?.onPageName(getTagText())


        // 仅当已有 level 时用缓存刷新一次Tab图
        if (currentLevel != -1) {
            // This re-sends only the tab image from the cached config, and does not reload the
            // backgrounds.
            MajorResourceHolder.majorResources.value?.let { cfg ->
                cfg.homePage?.levelConfigs?.find { it.level == currentLevel }?.tabImage?.let {
                    getFragmentHost()?.onTabImage(it)
                }
            }
        }

        // Home data is requested only when none is held, so returning to the page does not refetch
        // every time.
        if (createViewModel().homeData.value == null) {
            createViewModel().homeAndIcon(view)
        }
    }

    override fun onPause() {
        super.onPause()
        binding.homeContent?.children?.firstOrNull()?.let {
            (it as? PadBannerView)?.stopFlipping()
        }
    }
}
