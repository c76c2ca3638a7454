/*
 * Hosts four course pages in a ViewPager2 under a tab strip and themes the screen by the user's
 * course level. onViewReady wires the pager, the tab mediator and observers on the shared
 * resources, the login token, the user and ranking visibility. User updates set selectedLevel and
 * post it to the activity-scoped LessonViewModel, whose level observer recolours the background
 * and the first page, but only once resources exist. Callers reach pages by their fixed index in
 * pageFragments, so its order must match the tabs.
 */
package com.dratavia.module.home.lesson

import com.dratavia.module.home.binding
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.dratavia.abc.bean.User
import com.dratavia.abc.flutter.FlutterManager
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.bean.MajorResources
import com.dratavia.module.basic.extension.loadImage
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.home.R
import com.dratavia.module.home.databinding.HomeFragmentLessonBinding
import com.dratavia.module.home.lesson.course.LessonCourseFragment
import com.dratavia.module.home.lesson.path.HomeCoursePathFragment
import com.dratavia.module.home.lesson.subject.HomeSubjectFragment
import com.dratavia.module.home.special.SpecialFragment
import settings.AppSettings
import util.fitStatusBar
import util.load as preloadImage
import resource.MajorResourceHolder
import page.PageController

class LessonFragment : BaseFragment<PageController, LessonViewModel, HomeFragmentLessonBinding>() {

    /**
     * Created in onViewReady and detached in onDestroyView; it is null before the first view, so
     * calls on it are skipped until then.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    private val tabTitles = arrayOf("学习中心", "主修内容", "KET", "主题学习")

    /**
     * The order is fixed and matches tabTitles: index 0 is cast to LessonCourseFragment, and index
     * 1 is the course path page used by showCoursePath and scrollToLevel.
     */
    private val pageFragments: Array<BaseFragment<PageController, out BaseViewModel, out ViewBinding>> = arrayOf(
        LessonCourseFragment(),
        HomeCoursePathFragment(),
        SpecialFragment(),
        HomeSubjectFragment() // 主题学习
    )

    /**
     * The level last taken from the user; it is -1 until a user arrives, and handleLevelChange
     * ignores -1.
     */
    private var selectedLevel = -1

    init {
        setTagText("mycourse")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Pages the child manager restores (after a rotation or process death) take the place of
        // the instances of their class, so calls made through pageFragments reach the shown pages.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            val index = pageFragments.indexOfFirst { it.javaClass == fragment.javaClass }
            @Suppress("UNCHECKED_CAST")
            if (index >= 0) pageFragments[index] = fragment as BaseFragment<PageController, out BaseViewModel, out ViewBinding>
        }
    }

    override fun onViewReady() {
        context?.fitStatusBar(binding.statusView)
        // The adapter hands back the held instances rather than new ones, so pageFragments and the
        // pages shown stay the same objects.
        binding.homeLessonViewPager.adapter = object : FragmentStateAdapter(this) {

            override fun createFragment(position: Int): Fragment {
                return pageFragments[position]
            }

            override fun getItemCount(): Int {
                return pageFragments.size
            }
        }

        tabLayoutMediator = TabLayoutMediator(binding.homeLessonTab, binding.homeLessonViewPager, binding.homeLessonTabBac,
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    val textView = TextView(binding.homeLessonTab.context)
                    textView.text = tabTitles[position]
                    tab.customView = textView
                }
            }).attach()

        // Resources can arrive before or after the user, and handleResources re-posts the level so
        // the colours apply whichever comes last.
        MajorResourceHolder.resourcesLiveData.observe(viewLifecycleOwner) { resources ->
            resources?.let(::handleResources)
        }
        createViewModel().levelLiveData.observe(viewLifecycleOwner) {
            handleLevelChange(it)
        }

        binding.homeLessonViewPager.offscreenPageLimit = 2

        // 监听登录状态
        AppSettings.tokenLiveData.observe(viewLifecycleOwner) {
            handleLoginState(it)
        }

        // 监听用户信息
        AppSettings.userLiveData.observe(viewLifecycleOwner) {
            handleUserUpdate(it)
        }
        binding.homeLessonRanking.setDebouncedClickListener {
            FlutterManager.instance.jumpFlutterPage(requireActivity(), "baby_select", emptyMap())
        }
        AppSettings.rankingVisibilityLiveData.observe(viewLifecycleOwner) {
            handleRankingVisibility(it)
        }
    }

    /**
     * Reads the lazy view model kept in the activity's store, so each call returns the same
     * instance, and its state, such as the login prompt flag, survives this fragment's view being
     * recreated.
     */
    override fun createViewModel(): LessonViewModel {
        return viewModelLazy.value
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): HomeFragmentLessonBinding {
        return HomeFragmentLessonBinding.inflate(inflater, container, false)
    }

    /**
     * Shows the page at position without animation. When any argument is "update" paired with
     * true, every page's view model drops its resources, and runCatching keeps one failing page
     * from stopping the rest. Example: onMessage(2, "update" to true) shows the third tab and
     * clears all four pages.
     */
    override fun onMessage(position: Int, vararg arg: Pair<String, Any?>) {
        binding.homeLessonViewPager?.let {
            it.setCurrentItem(position, false)
            if (arg.isNotEmpty()) {
                val update = arg.firstOrNull { pair ->
                    pair.first == "update"
                }?.second
                if (update == true) {
                    pageFragments.forEach { fragment ->
                        runCatching {
                            fragment.createViewModel().clearResources()
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the course path config for the current user's level, treating no user or no position
     * as level 0, and colours the tab indicator from it. It then preloads the images of every
     * level config on three pages. Last, it re-posts selectedLevel, since handleLevelChange does
     * nothing until resources are set.
     */
    private fun handleResources(resources: MajorResources) {
        val levelConfig = resources.coursePathPage.levelConfigs.firstOrNull {
            it.level == (AppSettings.currentUser?.course_position?.level ?: 0)
        }
        levelConfig?.let {
            tabLayoutMediator?.updateIndicatorColor(Color.parseColor(levelConfig.titleBackgroundColor), 1)
        }
        resources.coursePathPage.levelConfigs.forEach {
            context?.preloadImage(it.backgroundImage1)
            it.backgroundImage2?.let { image -> context?.preloadImage(image) }
        }
        resources.courseLevelSelectPage.levelConfigs.forEach {
            context?.preloadImage(it.backgroundImage)
            context?.preloadImage(it.cardBackgroundImage)
            context?.preloadImage(it.cardBottomImage)
            context?.preloadImage(it.cardMiddleImage)
        }
        resources.courseDetailPage.levelConfigs.forEach {
            context?.preloadImage(it.backgroundImage)
            context?.preloadImage(it.backIcon)
        }
        createViewModel().levelLiveData.postValue(selectedLevel)
    }

    /**
     * Runs only for a real level with resources loaded. The background takes the matching
     * courseMinePage colour and stays unchanged when no config matches; the first page is told the
     * level either way.
     */
    private fun handleLevelChange(level: Int?) {
        if (null != level && level > -1) {
            MajorResourceHolder.resourcesLiveData.value?.courseMinePage?.levelConfigs?.let { levelConfigs ->
                val config = levelConfigs.firstOrNull {
                    it.level == level
                }
                config?.let {
                    binding.constraintLayout.setBackgroundColor(Color.parseColor(it.backgroundColor))
                }
                val fragment = (pageFragments[0] as LessonCourseFragment)
                fragment.updateLevelColor(level)
            }
        }
    }

    fun showCoursePath() {
        binding.homeLessonViewPager.setCurrentItem(1, true)
    }

    // Shared with the host activity's scope
    private val viewModelLazy = createViewModelLazy(
        LessonViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    fun refreshCourseList() {
        pageFragments[0].createViewModel().clearResources()
    }

    /**
     * Returns without change when resources are not loaded or no course path config has this
     * level.
     */
    fun updateTabColor(level: Int) {
        val color = (MajorResourceHolder.resourcesLiveData.value?.coursePathPage
            ?.levelConfigs?.firstOrNull { it.level == level }?.titleBackgroundColor)
            ?: return
        tabLayoutMediator?.updateIndicatorColor(Color.parseColor(color), 1)
    }

    fun scrollToLevel(level: Int) {
        (pageFragments[1] as? HomeCoursePathFragment)?.selectLevel(level)
    }

    /**
     * When signed out, the overlay shows, the pager jumps to the first page and the tab background
     * turns transparent (colour 0). When signed in, the view model loads resources, and it skips
     * the load when they are already held.
     */
    private fun handleLoginState(token: String) {
        binding.homeLessonNoLogin.root.setVisibleOrGone(token.isEmpty())
        if (token.isEmpty()) {
            binding.homeLessonNoLogin.loginButton?.setOnClickListener(::onLoginClick)
            binding.homeLessonViewPager.setCurrentItem(0, false)
            binding.homeLessonTabBac.setBackgroundColor(0)
        } else {
            createViewModel().loadData(view)
        }
    }

    private fun onLoginClick(view: View) {
        getFragmentHost()?.onClickAction(ClickAction(null, ActionType.LOGIN, false, null))
    }

    /**
     * Posts only when the level changes. Example: with selectedLevel at -1, a user at level 3
     * posts 3, and a later user still at level 3 posts nothing. A user without a course position
     * counts as level 0. The avatar reloads on every update from AppSettings.currentUser and falls
     * back to the default head image.
     */
    private fun handleUserUpdate(user: User?) {
        user?.let {
            if (selectedLevel != it.course_position?.level) {
                selectedLevel = it.course_position?.level ?: 0
                createViewModel().levelLiveData.postValue(selectedLevel)
            }
        }
        binding.homeLessonRanking.loadImage(AppSettings.currentUser?.photo, R.drawable.user_head)
    }

    private fun handleRankingVisibility(visible: Boolean) {
        binding.homeLessonRankingGroup.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The mediator is bound to this view's tab layout and pager, so it is detached with them;
     * onViewReady makes a new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tabLayoutMediator?.detach()
    }

    /**
     * Each resume reports the page name. The login prompt fires at most once per view model, and
     * the view model lives as long as the activity.
     */
    override fun onResume() {
        super.onResume()
        getFragmentHost()?.onPageName(getTagText())
        createViewModel().promptLoginOnce(getFragmentHost())
    }
}
