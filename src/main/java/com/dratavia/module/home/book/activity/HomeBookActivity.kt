/*
 * Shows one HomeBookListFragment per book type in a ViewPager2 with a tab strip, after fetching
 * the types from the home API with a loading indicator. On success it sets up, in order, the
 * adapter, the tab style listener, the mediator and the first tab's margin. The mediator needs the
 * adapter to build tabs, and the margin loop needs those built tab views. Entries observed on the
 * view model's popUps go to a DialogManager, and every resume calls popUp with "library". The 499
 * and error handling match the view model's requests.
 */
package com.dratavia.module.home.book.activity

import com.dratavia.module.home.binding
import com.dratavia.abc.api.ApiClient
import com.dratavia.module.home.homeApi
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.dialog.DialogManager
import com.dratavia.module.basic.extension.launchWithLoading
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.home.R
import com.dratavia.module.home.bean.BookType
import com.dratavia.module.home.databinding.HomeActivityBookBinding
import com.dratavia.module.home.setTabTextAppearance
import settings.AppSettings
import utils.ActivityUtils
import util.ImageLoader
import host.FragmentHost as MajorEventListener
import resource.MajorResourceHolder
import request.ServerException

class HomeBookActivity : BaseActivity<HomeBookViewModel, HomeActivityBookBinding>(), MajorEventListener {

    /**
     * Null until fetchBookTypes succeeds; the adapter and the tab titles read it, so the pager has
     * zero pages before then.
     */
    private var bookTypes: List<BookType>? = null

    override fun onBindingReady() {
        ImageLoader.fitStatusBar(this, binding.statusBar)

        // Entries whose second part is null are skipped; otherwise the second part and then the
        // first are passed to enqueue.
        viewModel.popUps.observe(this) {
            val managed = it.second
            if (managed != null) {
                dialogManager.enqueue(managed, it.first)
            }
        }

        window.decorView.rootView.launchWithLoading(showLoading = true) {
            val response = ApiClient.homeApi().fetchBookTypes()
            when (response.code) {
                200 -> {
                    bookTypes = response.data
                    // The adapter is built only after data arrives, so its item count comes from
                    // the fetched list.
                    binding.viewPager.adapter = object : FragmentStateAdapter(this@HomeBookActivity) {
                        override fun getItemCount(): Int {
                            return bookTypes?.size ?: 0
                        }

                        override fun createFragment(position: Int): Fragment {
                            // Safe to assert non-null only because createFragment is asked for
                            // positions below getItemCount, which is 0 while bookTypes is null.
                            val bookType = bookTypes!![position]
                            return HomeBookListFragment().apply {
                                // Each page's fragment receives its type and that type's levels as
                                // an array argument.
                                putArgsVararg(
                                    "type" to bookType.type,
                                    "levels" to bookType.levelList.toTypedArray()
                                )
                            }
                        }
                    }
                    // 直接监听 TabLayout 的选择事件
                    binding.tabLayout.addOnTabSelectedListener(object :
                        TabLayout.OnTabSelectedListener {
                        // The selected tab gets the selected text style and is scaled to 110%;
                        // onTabUnselected restores the normal style and a scale of 1.
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            tab?.setTabTextAppearance(R.style.HomeBookPhoneSelected)
                            tab?.view?.scaleX = 1.1f
                            tab?.view?.scaleY = 1.1f
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                            tab?.setTabTextAppearance(R.style.HomeBookPhoneNormal)
                            tab?.view?.scaleX = 1f
                            tab?.view?.scaleY = 1f
                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {
                        }
                    })
                    // 将TabLayout和ViewPager绑定
                    TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                        tab.text = bookTypes?.get(position)?.name ?: ""
                    }.attach()

                    // Converts the dimension to pixels once; by now the mediator has attached, so
                    // tabCount equals the number of book types, each tab named from bookTypes or
                    // left empty.
                    val pt8 = ImageLoader.getDimensionPixelSize(this@HomeBookActivity, R.dimen.pt_8)
                    // 第一个tab左侧加边距
                    binding.tabLayout.run {
                        val tabCount = binding.tabLayout.tabCount
                        for (i in 0 until tabCount) {
                            // The cast below assumes each tab view sits in a LinearLayout; any
                            // other LayoutParams type would throw ClassCastException.
                            val tab = getTabAt(i) ?: continue
                            // 获取 Tab 的父级容器 (TabView)
                            val tabView = tab.view
                            // 设置 Tab 的左边距
                            val params = tabView.layoutParams as LinearLayout.LayoutParams
                            // Sets all four margins, so the first tab gets a left margin of pt8
                            // and every other margin becomes 0, replacing any margins from the
                            // layout.
                            params.setMargins(if (i == 0) pt8 else 0, 0, 0, 0)
                        }
                    }

                    // Swiping is turned off, so pages change only through tab taps passed on by
                    // the mediator.
                    binding.viewPager.isUserInputEnabled = false
                }
                // 499 时退出登录状态
                499 -> if (AppSettings.isLoggedIn()) {
                    // Same 499 handling as the view model: the login flag is cleared and the
                    // logout event posted only once.
                    AppSettings.setLoggedIn(false)
                    MajorResourceHolder.logoutEvent().postValue(0)
                }
                else -> throw ServerException(response.msg ?: "服务器异常")
            }
        }

        binding.backButton.setOnClickListener {
            finish()
        }

        // The click is debounced, and checkLogin has to pass before the VIP web page opens with
        // the current token.
        binding.vipIcon.setDebouncedClickListener {
            ActivityUtils.checkLogin(this) {
                ActivityUtils.openWebPage(
                    this,
                    "https://www.app.example/onlinepages/library/vip_unlock",
                    AppSettings.token()
                )
            }
        }
    }

    /**
     * Created with the activity during construction and shared by every popUps emission.
     */
    private val dialogManager: DialogManager = DialogManager(this)

    /**
     * viewModels() creates this lazily on first access, scoped to this activity and kept across
     * configuration changes.
     */
    val viewModel: HomeBookViewModel by viewModels()

    override fun inflateBinding(inflater: LayoutInflater): HomeActivityBookBinding {
        return HomeActivityBookBinding.inflate(inflater)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onBindingReady.
        viewModel.popUp("library")
    }

    /**
     * Goes with fitStatusBar on binding.statusBar in onBindingReady, which makes room for the
     * see-through status bar.
     */
    override fun isTransparentStatusBar(): Boolean {
        return true
    }

    override fun isPortraitLocked(): Boolean {
        return true
    }

}
