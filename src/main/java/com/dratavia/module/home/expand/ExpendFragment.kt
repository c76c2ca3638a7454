/*
 * Shows the expand page, whose data comes from an activity-scoped view model through LiveData: tab
 * labels, pad cards and card URLs. The fragment turns these into a pager of ExpendListFragment
 * pages, card images and click handlers. The first expand emission that arrives while the content
 * view is invisible builds the pager, tab styling and tab margins once; later emissions only make
 * the existing list fragments refilter. On pads, the user and resource observers both pick the
 * background for the user's level and share currentLevel. onResume clears any loaded data and asks
 * the view model to load again.
 */
package com.dratavia.module.home.expand

import com.dratavia.module.home.binding
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dratavia.abc.bean.User
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.activity.ShellActivity
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.basic.bean.MajorResources
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setVisibleOrInvisible
import com.dratavia.module.basic.extension.show
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.PadExtensionCard
import com.dratavia.module.home.book.activity.HomeBookActivity
import com.dratavia.module.home.databinding.HomeFragmentExpendBinding
import settings.AppSettings
import resource.MajorResourceHolder
import page.PageController
import utils.checkThenRun
import util.dimenPixels as dimen
import util.fitStatusBar
import utils.navigateTo
import utils.openWeb

class ExpendFragment :
    BaseFragment<PageController, ExpendViewModel, HomeFragmentExpendBinding>() {

    /**
     * The view model uses the activity's ViewModelStore and factory, so it is shared with that
     * activity's other fragments and outlives this fragment's view. expendLiveData may therefore
     * already hold a value when the view is recreated, and the observer receives it at once.
     */
    val viewModel: ExpendViewModel by createViewModelLazy(
        ExpendViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Level whose background was last loaded. init sets it to -1, so the first user emission
     * counts as a change even for level 0. It changes only when a matching level config is found.
     */
    private var currentLevel: Int

    /**
     * 根据关卡配置更新背景图片
     *
     * 从 homePage 的 levelConfigs 中查找匹配当前关卡编号的配置，
     * 然后使用 loadImageWithFade 加载 backgroundImage2 到 expendPadBack2 上。
     *
     * @param resources 聚合资源数据
     */
    private fun updateBackground(resources: MajorResources) {
        // A missing user or course position counts as level 0. Unlike onUserLevelChanged, this
        // does not compare with currentLevel, so every new resource emission reloads the image for
        // the same level.
        val level = AppSettings.getUser()?.course_position?.level ?: 0
        val levelConfig = resources.homePage?.levelConfigs
            ?.firstOrNull { it.level == level } ?: return
        currentLevel = level
        binding.expendPadBack2?.loadImageWithFade(
            url = levelConfig.backgroundImage2
        )
    }

    /**
     * 根据扩展卡片选项更新底部卡片图片
     *
     * @param padCardList 扩展卡片列表
     */
    private fun updateCardImages(padCardList: List<PadExtensionCard>) {
        padCardList.forEach {
            // Types other than the three listed land on homeExpendWord, including word itself.
            // When several entries map to one view, the last entry's image stays.
            when (it.type) {
                "library" -> binding.homeExpendBook
                "honeEar" -> binding.homeExpendMusic
                "song" -> binding.homeExpendFm
                else -> binding.homeExpendWord
            }.loadImageWithFade(
                url = it.imgUrl,
                imageHolderId = R.drawable.basic_image_holder,
            )
        }
        // The word view is visible only when some entry has type word, so an unknown-type image
        // loaded into it above stays hidden otherwise. An empty list loads nothing and hides the
        // word view.
        val hasWord = padCardList.any { it.type == "word" }
        binding.homeExpendWord.setVisibleOrInvisible(hasWord)
    }

    override fun createViewModel() = viewModel

    override fun onViewReady() {
        // 设置状态栏占位视图高度
        context?.fitStatusBar(binding.expendStatusView)
        // Pixel size of pt_8, or 0 without a context, used for the tab margins below.
        val margin = context?.dimen(R.dimen.pt_8) ?: 0
        viewModel.expendLiveData.observe(viewLifecycleOwner) {
            // 构建 TabItems：首个选项为"全部"，再追加扩展项
            if (binding.expendContent?.visibility == View.INVISIBLE) {
                binding.expendContent?.show()
                // A fixed first label followed by filterItems, so there is one more tab than
                // filter item; for example, two filter items give three tabs.
                val tabItems = arrayListOf("\u5168\u90e8")
                tabItems.addAll(it.filterItems)
                binding.expendViewPager?.adapter =
                    object : FragmentStateAdapter(this@ExpendFragment) {
                        override fun getItemCount(): Int {
                            return tabItems.size
                        }

                        override fun createFragment(position: Int): Fragment {
                            // Each page receives its own label under the key type, so the first
                            // page gets the fixed first label.
                            return ExpendListFragment().apply { putArgsVararg("type" to tabItems[position]) }
                        }
                    }
                binding.expendTab?.addOnTabSelectedListener(object :
                    TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // 通过反射获取 TabLayout.TabView 的 textView 并设置选中态样式
                        tab?.view?.let { tabView ->
                            val field = TabLayout.TabView::class.java.getDeclaredField("textView")
                            field.isAccessible = true
                            (field[tabView] as TextView).setTextAppearance(
                                context,
                                R.style.HomeExpendTabSelected
                            )
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        // 通过反射获取 TabLayout.TabView 的 textView 并设置未选中态样式
                        tab?.view?.let { tabView ->
                            val field = TabLayout.TabView::class.java.getDeclaredField("textView")
                            field.isAccessible = true
                            (field[tabView] as TextView).setTextAppearance(
                                context,
                                R.style.HomeExpendTabNormal
                            )
                        }
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {}
                })
                binding.expendTab?.let { tabLayout ->
                    TabLayoutMediator(
                        tabLayout,
                        binding.expendViewPager!!) { tab, position ->
                            setTabTitle(tabItems, tab, position)
                        }.attach()
                    // With m as margin, the first tab gets left 2m, the last tab right 2m, and the
                    // others left m only. For three tabs this gives (2m,0), (m,0) and (m,2m); a
                    // single tab gets (2m,2m).
                    for (index in 0 until tabLayout.tabCount) {
                        binding.expendTab?.getTabAt(index)?.let { tab ->
                            val layoutParams = tab.view.layoutParams as LinearLayout.LayoutParams
                            layoutParams.setMargins(
                                if (index == 0) margin * 2 else margin,
                                0,
                                if (index == tabLayout.tabCount - 1) margin * 2 else 0,
                                0
                            )
                        }
                    }
                }
            } else {
                // Reuses the pages that already exist and asks each child fragment to refilter its
                // cards.
                childFragmentManager.fragments.forEach { item ->
                    (item as ExpendListFragment).filterCardsByType()
                }
            }
        }
        binding.homeExpendFm.setDebouncedClickListener {
            context?.navigateTo("music/music")
        }

        binding.homeExpendWord.setDebouncedClickListener {
            // Opens the word entry's pageUrl as a web action when one exists, then separately
            // opens learnWordUrl when cardUrlLiveData holds a value.
            viewModel.padCardsLiveData.value?.firstOrNull { it.type == "word" }?.let { padCard ->
                getFragmentHost()?.onClickAction(ClickAction(padCard.pageUrl, ActionType.WEB, padCard.landscape, "", true))
            }
            viewModel.cardUrlLiveData.value?.let {
                getFragmentHost()?.onClickAction(ClickAction(it.learnWordUrl, ActionType.WEB, it.landscape, "", true))
            }

        }
        binding.homeExpendBook.setDebouncedClickListener {
            // Pads open the book_pad route through ShellActivity; other devices start
            // HomeBookActivity.
            if (AppSettings.isPad()){
                ShellActivity.start(context, "main/book_pad")
            }else{
                startActivity(Intent(context, HomeBookActivity::class.java))
            }
        }
        binding.homeExpendMusic.setDebouncedClickListener {
            getFragmentHost()?.onClickAction(ClickAction("music", ActionType.FLUTTER_PAGE, false, "", true))
        }
        // These observers run only on pads. Both load the background and keep currentLevel in
        // step.
        if (AppSettings.isPad()) {
            // 观察用户数据变化，当关卡编号改变时更新背景
            AppSettings.userLiveData().observe(viewLifecycleOwner) { user ->
                onUserLevelChanged(user)
            }
            // 观察 MajorResources 聚合数据，当资源包更新时更新背景
            MajorResourceHolder.resourcesLiveData().observe(viewLifecycleOwner) { resource ->
                resource?.let(::updateBackground)
            }
        }
        viewModel.padCardsLiveData.observe(viewLifecycleOwner) { padCardList ->
            updateCardImages(padCardList)
        }
        binding.expendTest?.setOnClickListener {
            getFragmentHost()?.onRefresh()
        }
        binding.homeExpandVip.setDebouncedClickListener {
            activity?.checkThenRun {
                activity?.openWeb("https://www.app.example/onlinepages/library/vip_unlock", isCache = AppSettings.isPad())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // clearResources runs only when expand data is already loaded, as on a return visit.
        // initData then runs on every resume with the current view, which may be null.
        if (viewModel.expendLiveData.value != null) {
            viewModel.clearResources()
        }
        getFragmentHost()?.onPageName(getTagText())
        viewModel.initData(view)
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): HomeFragmentExpendBinding {
        return HomeFragmentExpendBinding.inflate(inflater, container, false)
    }

    init {
        // This tag is what onResume reports through onPageName.
        setTagText("expandPage")
        currentLevel = -1
    }

    // 用户关卡变化时，根据当前资源数据更新背景图片
    private fun onUserLevelChanged(user: User?) {
        // Comparing with currentLevel stops repeated user emissions for the same level from
        // reloading the image.
        val oldLevel = user?.course_position?.level ?: 0
        if (oldLevel != currentLevel) {
            // If resources are not loaded yet, nothing happens here. The resource observer loads
            // the background once they arrive.
            MajorResourceHolder.resourcesLiveData().value?.let { resource ->
                val levelConfig = resource.homePage?.levelConfigs
                    ?.firstOrNull { it.level == oldLevel } ?: return
                currentLevel = oldLevel
                binding.expendPadBack2?.loadImageWithFade(
                    url = levelConfig.backgroundImage2
                )
            }
        }
    }

    private fun setTabTitle(
        tabItems: ArrayList<String>,
        tab: TabLayout.Tab,
        position: Int
    ) {
        // position indexes the same tabItems list that the adapter counts, so it stays in range.
        tab.text = tabItems[position]
    }
}
