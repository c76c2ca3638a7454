/*
 * Shows one filtered part of the shared expand data as a card list. The view model comes from the
 * host activity, so this fragment shares its data with the activity and with any other fragment
 * that gets the model the same way. The "type" argument chooses which themes appear. Tapping a
 * card asks the fragment host to open the card's pageUrl as a web action.
 */
package com.dratavia.module.home.expand

import com.dratavia.module.home.binding
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.bean.ActionType
import com.dratavia.module.basic.bean.ClickAction
import com.dratavia.module.home.R
import com.dratavia.module.home.databinding.HomeFragmentExpendListBinding
import page.PageController
import util.ImageLoader

class ExpendListFragment :
    BaseFragment<PageController, ExpendViewModel, HomeFragmentExpendListBinding>() {
    /**
     * Scoped to the host activity, so it outlives this fragment.
     */
    private val expendViewModel: ExpendViewModel by activityViewModels()
    /**
     * If no fragment host is available, the tap does nothing.
     */
    private val adapter = ExpendListAdapter { item ->
        getFragmentHost()?.onClickAction(
            ClickAction(
                item.pageUrl,
                ActionType.WEB,
                item.landscape,
                ""
            )
        )
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): HomeFragmentExpendListBinding {
        return HomeFragmentExpendListBinding.inflate(inflater, container, false)
    }

    override fun onViewReady() {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Falls back to 0 when there is no context, which removes all spacing.
            private val offset: Int = context?.let { ImageLoader.getDimensionPixelSize(it, R.dimen.pt_20) } ?: 0

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // For example, with 5 items and an offset of 40px, item 4 gets 120px below it, the
                // others get 40px, and item 0 also gets 20px above it.
                val position = parent.getChildAdapterPosition(view)
                // The last item gets extra space below it
                outRect.bottom = if (position + 1 == parent.adapter?.itemCount) {
                    3 * offset
                } else {
                    offset
                }
                outRect.top = if (position == 0) offset / 2 else 0
            }
        })
        // Reads the data only once and does not observe it, so data that arrives later shows up
        // only if this method is called again.
        filterCardsByType()
    }

    /**
     * Returns the activity-scoped instance, so the base class uses the same model as this
     * fragment.
     */
    override fun createViewModel(): ExpendViewModel {
        return expendViewModel
    }

    fun filterCardsByType() {
        // With no "type" argument the adapter gets no items and the list stays empty.
        val type = arguments?.getString("type") ?: return
        createViewModel().expendLiveData.value?.let { expend ->
            adapter.setItems(
                // "全部" ("all") shows every theme unfiltered
                if (type == "全部") {
                    expend.themes
                } else {
                    // Keeps a theme only if its levelList has an entry exactly equal to the type.
                    expend.themes.filter { it.levelList.contains(type) }
                }
            )
        }
    }
}
