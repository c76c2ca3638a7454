package com.dratavia.abc.nhome

import android.view.ViewGroup
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.Presenter
import com.dratavia.abc.databinding.ActivityMainBinding

/**
 * The main screen (route "app/main"): the tab bar of activity_main over the page pager. Tab 0 is
 * home, 1 the lessons, 2 the user's page; the home part gives the pager its pages.
 */
class MainActivity : BaseActivity<Presenter>() {
    lateinit var binding: ActivityMainBinding
        private set

    private val tabs by lazy {
        with(binding) { listOf(tabRadio0, tabRadio1, tabRadio2, tabRadio3, tabRadio4, tabRadio5) }
    }

    override fun createPresenter(): Presenter? = null

    override fun initViews() {
        binding = ActivityMainBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        selectTab(0)
    }

    override fun onRegisterSuccess() {}

    /** Checks tab [index] and shows its page when the pager has one. */
    fun selectTab(index: Int) {
        tabs.getOrNull(index)?.isChecked = true
        if (index < (binding.pager.adapter?.itemCount ?: 0)) binding.pager.currentItem = index
    }

    fun openLessonTab() = selectTab(1)
}
