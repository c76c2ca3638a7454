/*
 * Fragment for the no-downloads state. Its button asks the hosting ResourceActivity, reached
 * through getFragmentHost(), to show the download tip or open the download page; the safe call
 * does nothing when no host is returned.
 */
package com.dratavia.module.set

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.set.databinding.SetFragmentResourceEmptyBinding

class ResourceEmpty : BaseFragment<ResourceActivity, ResourceViewModel, SetFragmentResourceEmptyBinding>() {
    override fun createViewModel(): ResourceViewModel {
        return viewModelLazy.value
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): SetFragmentResourceEmptyBinding {
        return SetFragmentResourceEmptyBinding.inflate(inflater, container, false)
    }

    override fun onViewReady() {
        binding.downloadMore.setOnClickListener {
            onSetClicked()
        }
    }

    private fun onSetClicked() {
        getFragmentHost()?.showDownloadTip()
    }

    /**
     * Activity-scoped, so this shares the ResourceViewModel that ResourceActivity observes.
     */
    private val viewModelLazy: Lazy<ResourceViewModel> = activityViewModels()

}
