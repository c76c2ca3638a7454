package com.dratavia.abc.nhome

import android.view.LayoutInflater
import com.dratavia.abc.databinding.ActivityMainBinding
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.BaseViewModel

/**
 * The main screen (route "app/main"): the tab bar of activity_main over the page pager. Tab 0 is
 * home, 1 the lessons, 2 the user's page; the home part gives the pager its pages.
 */
class MainActivity : BaseActivity<BaseViewModel, ActivityMainBinding>() {

    private val tabs by lazy {
        with(getBinding()) { listOf(tabRadio0, tabRadio1, tabRadio2, tabRadio3, tabRadio4, tabRadio5) }
    }

    override fun inflateBinding(inflater: LayoutInflater) = ActivityMainBinding.inflate(inflater)

    override fun onBindingReady() {
        tabs.forEachIndexed { index, tab -> tab?.setOnClickListener { selectTab(index) } }
        selectTab(0)
    }

    /** Checks tab [index] and shows its page when the pager has one. */
    fun selectTab(index: Int) {
        tabs.getOrNull(index)?.isChecked = true
        val pager = getBinding().pager
        if (index < (pager.adapter?.itemCount ?: 0)) pager.currentItem = index
    }

    fun openLessonTab() = selectTab(1)
}
