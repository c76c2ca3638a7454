/*
 * Shows the downloaded lessons in a list, with their total size against free storage, and lets the
 * user filter them by level, select some and delete their files. The view model is shared with the
 * host activity and supplies the lessons LiveData. Each emission goes through onResourcesLoaded
 * into Adapter.items. A long press enters selection mode, and then per-row checkboxes and the
 * check-all box keep each other in sync through callbacks. Deleting runs on the IO dispatcher,
 * then loadLessons refreshes the list.
 */
package com.dratavia.module.set

import android.annotation.SuppressLint
import android.os.StatFs
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.basic.extension.setVisibleOrInvisible
import com.dratavia.module.basic.extension.show
import com.dratavia.module.basic.extension.showLoadingView
import com.dratavia.module.set.databinding.SetFragmentResourceBinding
import com.dratavia.module.set.databinding.SetResourceItemBinding
import com.dratavia.module.set.databinding.SetResourcePopItemBinding

import settings.AppSettings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import utils.ActivityUtils
import util.AppLog

import com.dratavia.abc.utils.StorageUtil

import lessondata.LessonEntry as ResourceItem

import util.dp

import java.io.File

class ResourceFragment : BaseFragment<ResourceActivity, ResourceViewModel, SetFragmentResourceBinding>(),
    CompoundButton.OnCheckedChangeListener {

    /**
     * Scoped to the activity's ViewModelStore, so the fragment and the activity share one
     * ResourceViewModel.
     */
    private val viewModelLazy = createViewModelLazy(
        ResourceViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * -1 shows every lesson, 9 matches levels above 2000, and any other value matches a lesson
     * level exactly.
     */
    private var selectedFilter = -1

    /**
     * The callbacks are, in order: open a lesson, resync the check-all box after a row checkbox
     * changes, and show the selection bar when selection mode starts.
     */
    private val adapter = Adapter({ resourceItem ->
        getFragmentHost()?.let {
            ActivityUtils.navigate(it, "step/step", "cid" to resourceItem.id, "step_from" to "download")
        }
    }, {
        val adapter = binding.recyclerView.adapter as Adapter
        // The listener is detached while the box is set, so this sync does not run
        // onCheckedChanged and re-check or clear every row.
        binding.checkAll.setOnCheckedChangeListener(null)
        binding.checkAll.isChecked = adapter.items.all(ResourceItem::isChecked)
        binding.checkAll.setOnCheckedChangeListener(this)
        binding.resourceClear.isEnabled = adapter.items.any { i: ResourceItem -> i.isChecked }
    }, {
        binding.checkAllView.show()
        binding.downloadMore.hide()
        // Posts false to the empty state when selection mode starts; handleBackPressed posts true
        // when it ends.
        createViewModel().getEmptyState().postValue(false)
    })

    private var popupWindow: PopupWindow? = null

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SetFragmentResourceBinding {
        return SetFragmentResourceBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): ResourceViewModel = viewModelLazy.value

    @SuppressLint("SetTextI18n")
    override fun onViewReady() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        createViewModel().getLessons().observe(this) {
            onResourcesLoaded(it)
        }

        binding.checkAll.setOnCheckedChangeListener(this)
        // Deletes the files and the download record of each checked lesson. The freed total is
        // summed from item sizes before deleting, then shown in a toast on the main thread.
        binding.resourceClear.setDebouncedClickListener {
            view?.showLoadingView({}) {
                withContext(Dispatchers.IO) {
                    val items = adapter.items.filter { item -> item.isChecked }
                    var c = 0L
                    items.forEach {
                        c += it.size
                        DownloadManager.getInstance().getFilePaths(it.id).mapNotNull { p ->
                            File(p)
                        }.forEach { f -> f.delete() }
                        DownloadManager.getInstance().remove(it.id)
                    }
                    withContext(Dispatchers.Main) {
                        AppLog.showToast("清理成功，释放空间 ${c.formatSize()}")
                    }
                }
                // Runs after the IO block returns, so the reloaded list no longer has the removed
                // lessons.
                createViewModel().loadLessons()
            }
        }

        binding.levelText.setOnClickListener { v -> showSortPopup(v) }

        binding.downloadMore.setOnClickListener(::onDownloadMoreClicked)
    }

    private fun onResourcesLoaded(items: List<ResourceItem>) {
        // Always sets the full list, whatever level filter is chosen.
        adapter.items = items
        binding.downloadInfo.text = "已下载${items.size}节"
        var l = 0L
        items.forEach { l += it.size }
        // StatFs reads the free bytes of the volume holding the app's external files directory.
        val stat = StatFs(StorageUtil.getExternalFilesDirPath())
        binding.memoryInfo.text = l.formatSize() + " / " + stat.availableBytes.formatSize()
    }

    private fun showSortPopup(v: View) {
        // 箭头旋转动画效果
        binding.levelArrow.startAnimation(RotateAnimation(
            0f, 180f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 300L
            // Keeps the arrow turned 180° until onSortPopupDismissed turns it back.
            fillAfter = true
        })

        // 创建布局
        val root = LinearLayout(context).apply {
            elevation = 10F
            setBackgroundResource(R.drawable.set_resource_pop_bg)
            orientation = LinearLayout.VERTICAL
        }

        val levels = createViewModel().getLevels()
        levels.forEachIndexed { i, level ->
            val last = levels.size - 1 == i
            val itemBinding = SetResourcePopItemBinding.inflate(LayoutInflater.from(root.context))
            itemBinding.popTv.text = level.second
            // The current filter's row is marked selected and shows its indicator.
            itemBinding.popTv.isSelected = selectedFilter == level.first
            itemBinding.popIv.setVisibleOrInvisible(selectedFilter == level.first)
            // Hides the row's separator only on the last level.
            itemBinding.popView.setVisibleOrInvisible(!last)
            itemBinding.root.setOnClickListener { c ->
                onSortItemClicked(level, c)
            }
            root.addView(itemBinding.root)
        }

        popupWindow = PopupWindow(
            root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup,
        // and dismissal triggers the arrow's return animation.
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.isTouchable = true
        popupWindow!!.isFocusable = true
        popupWindow!!.setOnDismissListener(::onSortPopupDismissed)
        // On large screens the popup is shifted 50dp left of the level text.
        popupWindow!!.showAsDropDown(
            binding.levelText,
            if (AppSettings.isLargeScreen()) (-50).dp else 0,
            0
        )
    }

    private fun onSortPopupDismissed() {
        // 箭头旋转动画效果
        binding.levelArrow.startAnimation(RotateAnimation(
            180f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 300L
        })
    }

    private fun onSortItemClicked(level: Pair<Int, String>, v: View) {
        selectedFilter = level.first
        binding.levelText.text = level.second
        val items = createViewModel().getLessons().value
        // If the lessons LiveData has no value yet, both branches yield null and the list becomes
        // empty.
        adapter.items = (if (selectedFilter == -1) {
            items
        } else {
            items?.filter {
                // 筛选值 9 对应 level 大于 2000 的资源
                if (selectedFilter == 9) {
                    it.level > 2000
                } else {
                    it.level == selectedFilter
                }
            } ?: createViewModel().getLessons().value
        }) ?: emptyList()
        popupWindow?.dismiss()
    }

    /**
     * Asks the host activity to show its download tip.
     */
    private fun onDownloadMoreClicked(view: View) {
        getFragmentHost()?.showDownloadTip()
    }

    /**
     * Calls exitSelectionMode, which sets selectionMode to true and shows the selection bar.
     */
    fun cancelSelection() {
        adapter.exitSelectionMode()
    }


    class Adapter(
        private val clickCallback: (ResourceItem) -> Unit,
        private val checkChanged: () -> Unit,
        private val longClickCallback: () -> Unit
    ) : RecyclerView.Adapter<ResourceViewHolder>() {
        /**
         * Any assignment rebinds the whole list.
         */
        var items: List<ResourceItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int = position

        /**
         * Every change, on or off, clears all check marks and rebinds every row so checkboxes
         * appear or hide.
         */
        var selectionMode: Boolean = false
            set(value) {
                field = value
                items.forEach { it.isChecked = false }
                notifyItemRangeChanged(0, itemCount)
            }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResourceViewHolder {
            return ResourceViewHolder(
                SetResourceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                checkChanged
            )
        }

        /**
         * Setting selectionMode to true clears all checks before longClickCallback switches the
         * bottom bar.
         */
        fun exitSelectionMode() {
            selectionMode = true
            longClickCallback()
        }

        /**
         * Used by the check-all box to set every row at once.
         */
        fun selectAllItems(isChecked: Boolean) {
            items.forEach { it.isChecked = isChecked }
            notifyItemRangeChanged(0, itemCount)
        }

        override fun onBindViewHolder(holder: ResourceViewHolder, position: Int) {
            // Returns false, so the long press is not marked as consumed.
            holder.itemView.setOnLongClickListener {
                exitSelectionMode()
                false
            }

            holder.itemView.setOnClickListener {
                if (selectionMode) {
                    // Toggling the checkbox fires ResourceViewHolder.onCheckedChanged, which
                    // stores the state on the item.
                    holder.checkBox.isChecked = !holder.checkBox.isChecked
                } else {
                    clickCallback(holder.item!!)
                }
            }

            val item = items[position]
            // Assigned before the checkbox is set, so the listener fired by that set writes to
            // this item rather than to the row's previous item.
            holder.item = item
            holder.checkBox.setVisibleOrGone(selectionMode)
            holder.checkBox.isChecked = item.isChecked
            // Any exception from setting the name is caught and dropped, and binding goes on.
            runCatching {
                holder.levelView.text = item.name
            }
            // Rows are numbered from 1, e.g. position 0 shows "1.<title>".
            holder.titleView.text = "${position + 1}.${item.title}"
        }

    }

    /**
     * Its checkbox listener copies each change onto the bound item and then calls checkChanged, so
     * the fragment can update the check-all box and the clear button.
     */
    class ResourceViewHolder(
        view: SetResourceItemBinding,
        private val checkChanged: () -> Unit
    ) : RecyclerView.ViewHolder(view.root),
        CompoundButton.OnCheckedChangeListener {

        var item: ResourceItem? = null
            set(it) {
                field = it
            }
        val checkBox: CheckBox = view.itemCheck
        val titleView: TextView = view.itemTitle
        val levelView: TextView = view.itemLevel

        init {
            checkBox.setOnCheckedChangeListener(this)
        }

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            item?.isChecked = isChecked
            checkChanged()
        }
    }

    /**
     * Divides by 1000 twice to get MB and switches to GB at 1000 MB. For example, 1,500,000 bytes
     * gives "1.50MB" and 2,500,000,000 bytes gives 2500 MB, which becomes "2.50GB".
     */
    fun Long.formatSize(): String {
        var result = this / 1000.0F
        result /= 1000.0F
        return String.format("%.2f", if (result < 1000) result else (result / 1000)) + if (result < 1000) "MB" else "GB"
    }

    /**
     * Returns false when it handled the back press, by dismissing a showing popup or by leaving
     * selection mode. It returns true only when neither applies.
     */
    fun handleBackPressed(): Boolean {
        popupWindow?.also {
            if (it.isShowing) {
                it.dismiss()
                return false
            }
        }
        if (adapter.selectionMode) {
            adapter.selectionMode = false
            binding.checkAll.isChecked = false
            binding.checkAllView.hide()
            binding.downloadMore.show()
            createViewModel().getEmptyState().postValue(true)
            return false
        }
        return true
    }

    /**
     * Only the check-all box uses this listener. It checks or clears every row and enables the
     * clear button only when checking.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        adapter.selectAllItems(isChecked)
        binding.resourceClear.isEnabled = isChecked
    }

}
