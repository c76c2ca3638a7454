/*
 * A stateless singleton that serves as the inflater function for the step advice download dialog
 * binding.
 */
package com.dratavia.abc.web

import android.view.LayoutInflater
import android.view.ViewGroup

import com.dratavia.abc.module.step.databinding.StepDialogAdviceDownloadBinding as DialogStepAdviceDownloadBinding

object DownloadBindingInflater : (LayoutInflater, ViewGroup?) -> DialogStepAdviceDownloadBinding {
    override fun invoke(layoutInflater: LayoutInflater, container: ViewGroup?): DialogStepAdviceDownloadBinding {
        // Because attachToRoot is false, the container only supplies layout params, and the caller
        // must add the root view itself.
        return DialogStepAdviceDownloadBinding.inflate(layoutInflater, container, false)
    }
}
