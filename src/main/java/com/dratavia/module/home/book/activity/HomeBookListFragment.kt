/*
 * Shows one pager page per level passed in the fragment arguments, each a
 * HomeBookListDetailFragment given the shared type and its own level. The pages are linked to tabs
 * labelled "L" plus the level, with a different text style on the selected tab and wider outer
 * margins on the end tabs. The view model is shared with the host activity.
 */
package com.dratavia.module.home.book.activity

import com.dratavia.module.home.binding
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.home.R
import com.dratavia.module.home.databinding.HomeFragmentBookListBinding
import com.dratavia.module.home.setTabTextAppearance
import util.dimenPixels as dimenToPx

class HomeBookListFragment : BaseFragment<HomeBookActivity, HomeBookViewModel, HomeFragmentBookListBinding>() {

    /**
     * activityViewModels scopes the instance to the host activity, so every fragment of that
     * activity using this delegate gets the same object.
     */
    val viewModel: HomeBookViewModel by activityViewModels()
    override fun createViewModel() = viewModel

    override fun onViewReady() {
        // Without arguments nothing is set up and the pager keeps no adapter.
        arguments?.run {
            val type = getString("type")
            val levels = getStringArray("levels")
            binding.pager.adapter = object : FragmentStateAdapter(this@HomeBookListFragment) {
                // A missing levels array gives zero pages.
                override fun getItemCount() = levels?.size ?: 0

                // The !! cannot fail here, because a null levels array means no page is ever
                // created.
                override fun createFragment(position: Int) = HomeBookListDetailFragment().apply {
                    putArgsVararg(
                        "type" to type,
                        "level" to levels?.get(position)!!
                    )
                }
            }

            binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Selection and unselection swap the text style, and reselecting changes
                    // nothing.
                    tab?.setTabTextAppearance(R.style.HomeExpendTabSelected)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.setTabTextAppearance(R.style.HomeExpendTabNormal)
                }
            })
            // The tabs are created from the adapter set above, so the margin loop below runs only
            // after attach().
            TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
                tab.text = "L" + (levels?.get(position) ?: "")
            }.attach()
            val margin = context?.dimenToPx(R.dimen.pt_8) ?: 0
            // The first and last tabs get a double margin on their outer side
            for (i in 0 until binding.tabs.tabCount) {
                val tab = binding.tabs.getTabAt(i) ?: continue
                // This cast throws if the tab view's params are not LinearLayout.LayoutParams.
                val layout = tab.view.layoutParams as LinearLayout.LayoutParams
                // With margin 8 and three tabs, the margins (left, top, right, bottom) are
                // (16,0,0,0), (8,0,0,0) and (8,0,16,0). A single tab gets (16,0,16,0).
                layout.setMargins(
                    if (i == 0) margin * 2 else margin,
                    0,
                    if (i == binding.tabs.tabCount - 1) margin * 2 else 0, 0
                )
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): HomeFragmentBookListBinding =
        HomeFragmentBookListBinding.inflate(inflater, container, false)

}
