/*
 * A dialog that polls the download manager once a second for the progress of the key passed to
 * setData, and shows the percent and the time left until the download counts as finished.
 * setupViews starts an interval subscription whose readings reach handleProgress on the main
 * thread. handleProgress stops polling and shows the finished view at 100%, or after six
 * unreadable readings in a row. The callbacks are set through chained setters before the dialog is
 * shown. The confirm button and the title text each run their callback and dismiss, and
 * onDestroyViewBinding disposes the polling so no tick touches a destroyed binding.
 */
package com.dratavia.abc.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dratavia.abc.databinding.DialogStepDownloadingBinding
import com.dratavia.libdownload.DownloadManager
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.basic.extension.show
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import util.ImageLoader

import java.util.concurrent.TimeUnit

class DialogStepDownloading : BaseDialog<String, DialogStepDownloadingBinding>() {

    /**
     * The live polling subscription, or null once polling has stopped or the view is destroyed.
     */
    private var disposable: Disposable? = null

    private var downloadSuccessCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null

    /**
     * Counts -1 readings in a row and is reset by any usable reading.
     */
    private var retryCount = 0

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): DialogStepDownloadingBinding {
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

    /**
     * Despite the name, this stores the callback that onDismissClicked runs when the confirm
     * button is pressed.
     */
    fun setConfirmCallback(f: (() -> Unit)?): DialogStepDownloading {
        dismissCallback = f;
        return this;
    }

    override fun setData(data: String): DialogStepDownloading {
        super.setData(data)
        return this;
    }

    override fun setupViews() {
        // 没有下载地址时直接显示下载完成
        if (getData() == null) {
            showDownloadComplete()
            return
        } else if (DownloadManager.getInstance().getProgress(getData() ?: "").first.toFloat() < 1.0f) {
            // context?.run skips the event when the dialog is not attached.
            context?.run {
                ImageLoader.sendEvent(
                    this,
                    "com.dratavia.abc.download.cid",
                    Pair("cid", "${getData()}")
                )
            }
        }
        // 每秒查询一次下载进度
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .map { requestDownload(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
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

    override fun onDestroyViewBinding() {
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

    /**
     * The tick index is not used, so each tick makes a fresh query.
     */
    private fun requestDownload(it: Long): Pair<Number, Number> {
        return DownloadManager.getInstance().getProgress(getData() ?: "")
    }

    private fun handleProgress(it: Pair<Number, Number>) {

        // -1 表示暂时取不到进度，连续 6 次后按下载完成处理
        if (it.first.toFloat() == -1f) {
            retryCount++
            if (retryCount == 6) {
                // Polling stops before the finished view is shown, so a later tick cannot
                // overwrite it. retryCount is reset on every valid reading, so this counts -1
                // readings in a row.
                disposable?.dispose()
                disposable = null
                showDownloadComplete()
                return
            }
            return
        }
        retryCount = 0
        // The second value is seconds left, and -2 means the size text keeps its old content. For
        // example, left = 125 shows 2分5秒, and 0.456 gives p = 45.
        val left = it.second.toLong()
        val p = (it.first.toFloat() * 100).toInt()
        getBinding().progressBar.progress = p
        if (left != -2L)
            getBinding().sizeText.text =
                "预计还需要" + left / 60 + "分" + left % 60 + "秒"
        getBinding().percentText.text = "$p%"
        // toInt truncates, so 0.999 gives 99 and only a fraction of 1.0 or more reaches 100.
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
        // dismissAllowingStateLoss avoids an exception if the state was already saved.
        dismissAllowingStateLoss()
    }

    private fun onCancelClicked(view: View) {
        cancelCallback?.invoke()
        // Tells listeners to clear the download before the dialog closes.
        context?.run { ImageLoader.sendEvent(this, "com.dratavia.abc.download.clear") }
        dismissAllowingStateLoss()
    }
}
