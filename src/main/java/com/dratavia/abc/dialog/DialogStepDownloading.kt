package com.dratavia.abc.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dratavia.abc.databinding.DialogStepDownloadingBinding
import com.dratavia.libdownload.Downloader

import util.ImageLoader
import common.show

import java.util.concurrent.TimeUnit

import ld.j_2

import pd.c_2

/**
 * Polls download progress for the URL held as this dialog's data, and switches to the finished
 * state at 100% or on the sixth -1 reading.
 */
class DialogStepDownloading : BaseDialogFragment<String, DialogStepDownloadingBinding>() {

    private var disposable: c_2? = null

    private var downloadSuccessCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null

    private var retryCount = 0

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DialogStepDownloadingBinding {
        return DialogStepDownloadingBinding.inflate(inflater, container, false)
    }

    fun setCancelCallback(cancleCallBack: () -> Unit): DialogStepDownloading {
        cancelCallback = cancleCallBack;
        return this;
    }

    fun setDownloadSuccessCallback(downloadSuccessCallBack: () -> Unit): DialogStepDownloading {
        downloadSuccessCallback = downloadSuccessCallBack;
        return this;
    }

    fun setDismissCallback(f: (() -> Unit)?): DialogStepDownloading {
        dismissCallback = f;
        return this;
    }

    fun setData(data: String): DialogStepDownloading {
        putData(data)
        return this;
    }

    override fun initView() {
        // 没有下载地址时直接显示下载完成
        if (getData() == null) {
            showDownloadComplete()
            return
        } else if (Downloader.getInstance().getProgress(getData() ?: "").first.toFloat() < 1.0f) {
            context?.run {
                ImageLoader.sendEvent(
                    this,
                    "com.dratavia.abc.download.cid",
                    Pair("cid", "${getData()}")
                )
            }
        }
        // 每秒查询一次下载进度
        disposable = j_2.v(1, TimeUnit.SECONDS)
            .I(fe.a_2.c())
            .w { requestDownload(it) }
            .x(od.a_2.a())
            .E({
                handleProgress(it)
            }, {
                logError(it)
            })
        getBinding().stepDownloadingConfirm.setOnClickListener {
            onDismissClicked(it)
        }
        getBinding().titleText.setOnClickListener {
            onCancelClicked(it)
        }
    }

    /**
     * Disposing stops the polling, so progress updates no longer reach the binding after release.
     */
    override fun release() {
        disposable?.dispose()
        disposable = null
        dismissCallback = null
        downloadSuccessCallback = null
    }

    private fun showDownloadComplete() {
        getBinding().progressBar.progress = 100
        getBinding().percentText.text = "100%"
        getBinding().sizeText.text = "已下载成功"
        getBinding().stepDownloadingConfirm.show()
    }

    private fun requestDownload(it: Long): Pair<Number, Number> {
        return Downloader.getInstance().getProgress(getData() ?: "")
    }

    private fun handleProgress(it: Pair<Number, Number>) {

        // -1 表示暂时取不到进度，连续 6 次后按下载完成处理
        if (it.first.toFloat() == -1f) {
            retryCount++
            if (retryCount == 6) {
                // Polling stops before the finished view is shown, so a later tick cannot
                // overwrite it. retryCount is never reset, so this counts -1 readings in total,
                // not in a row.
                disposable?.dispose()
                disposable = null
                showDownloadComplete()
                return
            }
            return
        }
        val left = it.second.toLong()
        // Truncates, e.g. 0.456 gives 45, so 100 appears only when progress reaches exactly 1.0.
        val p = (it.first.toFloat() * 100).toInt()
        getBinding().progressBar.progress = p
        // -2 means there is no time estimate, and the previous size text is kept.
        if (left != -2L)
            getBinding().sizeText.text =
                "预计还需要" + left / 60 + "分" + left % 60 + "秒"
        getBinding().percentText.text = "$p%"
        if (p == 100) {
            disposable?.dispose()
            disposable = null
            showDownloadComplete()
        }
    }

    private fun logError(it: Throwable) {
        it.printStackTrace()
    }

    private fun onDismissClicked(view: View) {
        dismissCallback?.invoke()
        dismissAllowingStateLoss()
    }

    /**
     * The callback runs and the clear event is sent before the dialog goes away.
     */
    private fun onCancelClicked(view: View) {
        cancelCallback?.invoke()
        context?.run { ImageLoader.sendEvent(this, "com.dratavia.abc.download.clear") }
        dismissAllowingStateLoss()
    }
}
