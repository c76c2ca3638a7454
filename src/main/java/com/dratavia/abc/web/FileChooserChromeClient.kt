/*
 * Chrome client for the smtt web view that passes page titles to the fragment's page listener and
 * handles file-upload requests from pages. Both the multi-file callback and the older single-Uri
 * callback are parked on the fragment, then storage and camera permissions are requested in turn
 * before a selector dialog opens. A chosen path goes to whichever callback is pending and that
 * slot is cleared; a denied permission or dismissed dialog sends null to both slots.
 */
package com.dratavia.abc.web

import android.net.Uri
import com.orhanobut.logger.Logger
import com.dratavia.abc.dialog.SelectorDialog
import com.dratavia.abc.extensions.requestCameraPermission
import com.dratavia.abc.extensions.requestStoragePermission
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import java.io.File

class FileChooserChromeClient(private val webFragment: X5WebViewFragment) : WebChromeClient() {

    override fun onReceivedTitle(view: WebView?, title: String?) {
        webFragment.pageListener?.setTitle(title)
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        webFragment.uploadCallback = filePathCallback
        showChooserDialog()
        // Returning true tells the web view the app owns the chooser and will answer
        // filePathCallback itself.
        return true
    }

    private fun showChooserDialog() {
        (webFragment.baseActivity as X5WebActivity?)?.requestStoragePermission(onDenied = { cancelFileChooser() }) {
            showPhotoChoice()
        }
    }

    private fun showPhotoChoice() {
        (webFragment.baseActivity as X5WebActivity?)?.requestCameraPermission(onDenied = { cancelFileChooser() }) {
            showSelectorDialog()
        }
    }

    private fun showSelectorDialog() {
        SelectorDialog().show(webFragment.requireFragmentManager(), {
            if (webFragment.uploadCallback != null) {
                val uri = arrayOf(Uri.fromFile(File(it)))
                Logger.d("choosePicture path = " + Uri.fromFile(File(it)))
                webFragment.uploadCallback?.onReceiveValue(uri)
                webFragment.uploadCallback = null
            }
            webFragment.uploadCallbackSingle?.run {
                onReceiveValue(Uri.parse(it))
                webFragment.uploadCallbackSingle = null
            }
        }) { cancelFileChooser() }
    }

    private fun cancelFileChooser() {
        webFragment.uploadCallback?.run {
            // Null reports that no file was chosen.
            onReceiveValue(null)
        }
        webFragment.uploadCallback = null
        webFragment.uploadCallbackSingle?.run {
            onReceiveValue(null)
        }
        webFragment.uploadCallbackSingle = null
    }

    /**
     * Older single-file hook; it follows the same permission and dialog path as onShowFileChooser.
     */
    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
        webFragment.uploadCallbackSingle = uploadMsg
        showChooserDialog()
    }
}
