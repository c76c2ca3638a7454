/*
 * Tracks one download from DownloadManager in a dialog. If the dialog's data is null, setupViews
 * shows the finished state at once. Otherwise it polls that data's progress once a second and
 * writes the percentage and the remaining time into the binding. Confirm and cancel report 0 or 1
 * through the callback given to setCallback, and that callback is dropped when the view binding is
 * destroyed.
 */
package com.dratavia.abc.module.step

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dratavia.abc.module.step.databinding.StepDialogDownloadingBinding
import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.show
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import util.ImageLoader

class StepDownloadingDialog: BaseDialog<String, StepDialogDownloadingBinding>() {
    private var callback: ((Int) -> Unit)? = null

    init {
        setTag("StepDownloadingDialog")
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): StepDialogDownloadingBinding = StepDialogDownloadingBinding.inflate(inflater, container, false)
    override fun onDestroyViewBinding() {
        callback = null
    }

    override fun setupViews() {
        if (data == null) {
            showDownloadSuccess()
        } else {
            val progress = DownloadManager.getInstance().getProgress(data ?: "")
            // A fraction below 1 means the download is not complete, so a broadcast carrying the
            // data under "cid" is sent.
            if (progress.first < 1f) {
                context?.let {
                    ImageLoader.sendBroadcast(it, "com.dratavia.abc.download.cid", Pair("cid", data.toString()))
                }
            }

            // Poll the download progress once a second until it is done
            launch {
                if (!isActive) return@launch
                delay(1000)
                var count = 0
                while (true) {
                    val progress = DownloadManager.getInstance().getProgress(data ?: "")
                    // The count is reset by every other reading, so six -1 readings in a row show
                    // success.
                    if (progress.first == -1f) {
                        count++

                        if (count == 6) {
                            // cancel() only marks this coroutine as cancelled, so
                            // showDownloadSuccess still runs, and the isActive check below then
                            // ends the loop.
                            cancel()
                            showDownloadSuccess()
                        }
                    } else {
                        count = 0
                        val remainSecond = progress.second
                        // For example, a fraction of 0.456 gives 45 percent, and 125 remaining
                        // seconds become 2 minutes and 5 seconds in the time text.
                        val perecent = (progress.first * 100).toInt()

                        binding.stepDownloadingProgress.progress = perecent

                        // A remaining time of -2 leaves the previous time text in place.
                        if (remainSecond != -2L) binding.stepDownloadingTime.text = "预计还需要${remainSecond / 60}分${remainSecond % 60}秒"

                        binding.stepDownloadingTextView.text = "$perecent%"

                        if (perecent == 100) {
                            cancel()
                            showDownloadSuccess()
                        }
                    }

                    if (!isActive) return@launch
                    delay(1000)
                }
            }
        }

        binding.stepDownloadingConfirm.setOnClickListener {
            callback?.invoke(0)
            dismissAllowingStateLoss()
        }

        // Besides reporting 1, cancelling broadcasts a clear action before dismissing.
        binding.stepDownloadingCancle.setDebouncedClickListener {
            callback?.invoke(1)
            context?.let {
                ImageLoader.sendBroadcast(it, "com.dratavia.abc.download.clear")
            }
            dismissAllowingStateLoss()
        }

        // Close only dismisses, without invoking the callback or sending a broadcast.
        binding.stepDownloadingClose.setOnClickListener { dismiss() }
    }

    /**
     * Returns this so the call can be chained after creating the dialog.
     */
    fun setCallback(callBack: (Int) -> Unit): StepDownloadingDialog {
        this.callback = callBack
        return this
    }

    private fun showDownloadSuccess() {
        binding.stepDownloadingProgress.progress = 100
        binding.stepDownloadingTextView.text = "100%"
        binding.stepDownloadingTime.text = "已下载成功"
        binding.stepDownloadingConfirm.show()
    }
}
