/*
 * Shows the downloaded-lesson screen backed by ResourceViewModel: each lesson list it posts swaps
 * the container between ResourceEmpty and ResourceFragment, and the non-empty flag shows or hides
 * the delete button. Back and delete taps go to the shown ResourceFragment when there is one.
 * Observers are attached before loadLessons() starts, so its first results are seen.
 * showDownloadTip() serves the empty screen's button.
 */
package com.dratavia.module.set

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.bean.ClickTopage
import com.dratavia.module.basic.dialog.DrataviaDialog
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.set.databinding.SetActivityResourceBinding
import com.dratavia.module.set.databinding.SetResourceTipBinding
import lessondata.LessonEntry
import host.FragmentHost as ActivityMarker
import preference.PreferenceStore as Preferences
import dialog.DialogUtils

class ResourceActivity : BaseActivity<ResourceViewModel, SetActivityResourceBinding>(), ActivityMarker {
    override fun onBindingReady() {
        getViewModel().getLessons().observe(this) {
            updateFragment(it)
        }
        getViewModel().getEmptyState().observe(this) {
            updateDeleteVisibility(it)
        }
        binding.setBack.setDebouncedClickListener {
            // Only the first fragment in the manager is checked. A ResourceFragment can keep the
            // activity open by returning false from handleBackPressed(); in every other case the
            // activity finishes.
            val fragment = supportFragmentManager.fragments.firstOrNull()
            if (fragment == null) {
                finish()
            } else {
                if (fragment is ResourceFragment) {
                    if (fragment.handleBackPressed()) {
                        finish()
                    }
                } else {
                    finish()
                }
            }
        }
        binding.setDelete.setDebouncedClickListener {
            val fragment = supportFragmentManager.fragments.firstOrNull()
            if (fragment is ResourceFragment) {
                fragment.cancelSelection()
            }
        }
        getViewModel().loadLessons()
    }

    override fun inflateBinding(inflater: LayoutInflater): SetActivityResourceBinding {
        return SetActivityResourceBinding.inflate(inflater)
    }

    fun getViewModel(): ResourceViewModel {
        return viewModelLazy.value
    }

    /**
     * Sends the system back key through the same debounced handler, so both paths follow one rule.
     */
    override fun onBackPressed() {
        binding.setBack.performClick()
    }

    override fun isTransparentStatusBar() = true

    private fun updateFragment(list: List<LessonEntry>) {
        if (list.isEmpty()) {
            // commitAllowingStateLoss keeps a list posted after onSaveInstanceState from throwing.
            // Each emission creates a new fragment instance that replaces the previous one.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, ResourceEmpty()).commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, ResourceFragment()).commitAllowingStateLoss()
        }
    }

    private fun updateDeleteVisibility(show: Boolean) {
        binding.setDelete.setVisibleOrGone(show)
    }

    fun showDownloadTip() {
        // The flag defaults to true and is cleared before the dialog is built, so the tip appears
        // only on the first call. Later calls open the page directly.
        if (Preferences.getBoolean("download_tip", true)) {
            Preferences.putBoolean("download_tip", false)
            DrataviaDialog.DrataviaDialogBuilder<String, SetResourceTipBinding>()
                .setData("").setInitView { drataviaDialog ->
                    drataviaDialog.getBinding().tipBtn.setOnClickListener {
                        DialogUtils.toPage(this@ResourceActivity, ClickTopage(4, null, false, ""))
                    }
                }
                .build(bindingView = TipBindingInflater)
                .showDialog(supportFragmentManager)
        } else {
            DialogUtils.toPage(this, ClickTopage(4, null, false, ""))
        }
    }

    /**
     * Passed as bindingView so the dialog inflates its tip layout without attaching it to the
     * parent.
     */
    private object TipBindingInflater : (LayoutInflater, ViewGroup?) -> SetResourceTipBinding {
        override fun invoke(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): SetResourceTipBinding {
            return SetResourceTipBinding.inflate(layoutInflater, viewGroup, false)
        }
    }

    /**
     * viewModels() scopes the instance to this activity, and ResourceEmpty's activityViewModels()
     * returns that same instance.
     */
    private val viewModelLazy: Lazy<ResourceViewModel> = viewModels()

}
