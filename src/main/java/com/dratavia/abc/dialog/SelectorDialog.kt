/*
 * Offers a choice between taking a photo and picking one from the gallery, then returns a file
 * path through successCallback. onActivityResult matches the request code to the camera or gallery
 * branch. Unless disableCrop was called, it hands the path to CropImageActivity. A result with
 * code UriPathResolver.defaultValue finishes with the temporary photo path. Cancelling the dialog
 * runs cancelCallback instead.
 */
package com.dratavia.abc.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.cropimage.CropImageActivity
import com.dratavia.abc.extensions.getDimensionPixelSize
import com.dratavia.abc.utils.StorageUtil
import com.dratavia.abc.utils.UriPathResolver
import java.io.File

class SelectorDialog : BaseDialogFragment<String>() {

    private var successCallback: ((String) -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null

    /**
     * Defaults to true. disableCrop turns it off, so it must be called before a result arrives.
     */
    private var cropEnabled = true

    override fun initView() {
        // On a pad, the container width is set to pt_360, or to 0 when there is no context.
        if (AppConfig.isPad) {
            requireView().findViewById<LinearLayout>(R.id.container).apply {
                val layoutParams = layoutParams
                layoutParams.width = this@SelectorDialog.context?.getDimensionPixelSize(R.dimen.pt_360) ?: 0
                this.layoutParams = layoutParams
            }

        }
        requireView().findViewById<TextView>(R.id.takePhoto).setOnClickListener {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera writes its image to the temporary photo path through the FileProvider
            // authority formed from the package name.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context!!, context?.packageName + ".fileprovider", File(StorageUtil.getTempPhotoPath())))
            // 文件保存的路径和名字
            startActivityForResult(intent, 8001)
        }
        requireView().findViewById<TextView>(R.id.selectPicture).setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, 8000)
        }
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * The callbacks are set after super.show, but they are read only later, in onActivityResult
     * and onCancel.
     */
    fun show(manager: FragmentManager, success: (String) -> Unit, cancel: () -> Unit) {
        super.show(manager)
        successCallback = success
        cancelCallback = cancel
    }

    fun disableCrop() : SelectorDialog {
        cropEnabled = false
        return this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that are not RESULT_OK are ignored here and only passed on to super.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 8001) {
                if(cropEnabled) {
                    CropImageActivity.Companion.start(this, StorageUtil.getTempPhotoPath()!!)
                } else {
                    finishWithResult(StorageUtil.getTempPhotoPath()!!)
                }
            } else if (requestCode == 8000) {
                // The picked image's path is resolved from the returned Intent, falling back to an
                // empty string when it cannot be resolved.
                val localPath = UriPathResolver.resolvePath(data!!, requireActivity()) ?: ""
                if(cropEnabled) {
                    CropImageActivity.Companion.start(this, localPath)
                } else {
                    finishWithResult(localPath)
                }
            } else if(requestCode == UriPathResolver.defaultValue) {
                finishWithResult(StorageUtil.getTempPhotoPath()!!)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Dismisses first, then passes the path to the caller.
     */
    private fun finishWithResult(res: String) {
        dismissAllowingStateLoss()
        successCallback?.invoke(res)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelCallback?.invoke()
    }

    override fun getLayoutId(): Int = R.layout.fragment_selector

    /**
     * There is nothing to release.
     */
    override fun releaseResources() {
    }
}
