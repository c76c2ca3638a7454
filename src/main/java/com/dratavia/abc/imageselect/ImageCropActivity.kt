/*
 * Crops the image named by the "path" extra to a square with a uCrop fragment and saves it as a
 * JPEG in the cache directory. It then posts an "image" SelectEvent carrying the output path on
 * ImageSelectBus and closes. onBindingReady builds and attaches the fragment and wires the
 * buttons. The finish button asks the fragment to crop and save, and the fragment reports back
 * through onCropFinish. A failed crop keeps the activity open and shows an error in place of the
 * buttons.
 */
package com.dratavia.abc.imageselect

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.activity.viewModels

import com.dratavia.abc.imageselect.databinding.ImageActivityCropBinding
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.basic.extension.show
import com.yalantis.ucrop.UCropFragment
import com.yalantis.ucrop.UCropFragmentCallback

import util.ImageLoader

import event.ImageSelectBus
import event.SelectEvent

import java.io.File

class ImageCropActivity : BaseActivity<BaseViewModel, ImageActivityCropBinding>(),
    UCropFragmentCallback {



    private val viewModel: BaseViewModel by viewModels()

    override fun inflateBinding(inflater: LayoutInflater): ImageActivityCropBinding {
        return ImageActivityCropBinding.inflate(inflater)
    }

    override fun isFullscreen(): Boolean {
        return true
    }

    /**
     * A null result or any code other than RESULT_OK hides the crop buttons, shows the permission
     * error and leaves the screen open.
     */
    override fun onCropFinish(result: UCropFragment.UCropResult?) {
        if (result== null || result.mResultCode != RESULT_OK) {
            binding.cropButtons?.hide()
            binding.errorText?.show()
            binding.errorText?.text =  "裁剪错误，无法读取到图片。\n请检查存储权限是否完全授权。"
            return
        }
        // The posted path comes from the output URI extra and is null if that extra is missing.
        ImageSelectBus.post(ImageSelectBus.instance(), SelectEvent("image", result.mResultData.getParcelableExtra<Uri>(
            "com.yalantis.ucrop.OutputUri"
        )?.path))
        finish()
    }

    /**
     * Loading state from the fragment is ignored.
     */
    override fun loadingProgress(ready: Boolean) {}

    override fun onBindingReady() {
        val path = intent.getStringExtra("path")
        // Without a path there is nothing to crop, so it shows a toast and closes.
        if (path == null) {
            ImageLoader.showToast(this, "操作失败，请重试")
            finish()
            return
        }
        val fragment = UCropFragment()
        val args = Bundle()
        args.putParcelable("com.yalantis.ucrop.InputUri", Uri.fromFile(File(path)))
        // The output name comes from the current time in milliseconds, so each crop writes a new
        // cache file.
        args.putParcelable(
            "com.yalantis.ucrop.OutputUri", Uri.fromFile(
                File(cacheDir, System.currentTimeMillis().toString() + ".jpg")
            )
        )
        // Sets a 1:1 aspect ratio and caps the output at 500 by 500 pixels.
        args.putFloat("com.yalantis.ucrop.AspectRatioX", 1f)
        args.putFloat("com.yalantis.ucrop.AspectRatioY", 1f)
        args.putInt("com.yalantis.ucrop.MaxSizeX", 500)
        args.putInt("com.yalantis.ucrop.MaxSizeY", 500)
        args.putBoolean("com.yalantis.ucrop.HideBottomControls", true)
        fragment.arguments = args
        // commitAllowingStateLoss lets the fragment be attached even if the state was already
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.image_crop_root, fragment)
            .commitAllowingStateLoss()
        binding.cancelButton.setOnClickListener {
            onCancelClick(it)
        }
        // The crop result arrives later through onCropFinish, not from this call.
        binding.imageCropFinish.setDebouncedClickListener {
            fragment.cropAndSaveImage()
        }
    }

    private fun onCancelClick(view: View) {
        finish()
    }
}
