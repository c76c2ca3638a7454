/*
 * Shows an animated content panel over a fading background and lets the user either pick a photo
 * from the gallery or take one with the camera, then returns the image to the caller as the
 * activity result. Each button first asks for the matching permission, then starts the gallery
 * picker (request 6001) or the camera (request 6002). onActivityResult either opens
 * ImageCropActivity with the path or posts a SelectEvent to ImageSelectBus, and the observer
 * registered in onBindingReady hands such events to onImageSelected. The caller's "crop" and
 * "upload" boolean extras choose the route, and cancel or background taps close through the
 * animated finish override.
 */
package com.dratavia.abc.imageselect

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.dratavia.abc.imageselect.databinding.ImageActivitySelecteBinding
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.BaseViewModel
import com.yalantis.ucrop.UCropFragment
import com.yalantis.ucrop.UCropFragmentCallback
import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.utils.UriPathResolver as ImagePathResolver
import event.ImageSelectBus
import event.SelectEvent
import ext.requestCameraPermission
import ext.requestStoragePermission
import com.dratavia.abc.extensions.setOnAnimationEnd as setAnimationEndCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import util.ImageLoader
import utils.launchWithLoading
import java.io.File
import java.io.Serializable

class ImageSelectActivity :
    BaseActivity<BaseViewModel, ImageActivitySelecteBinding>(), UCropFragmentCallback {
    /**
     * Created lazily on first access through the activity's ViewModelProvider.
     */
    private val viewModel by viewModels<BaseViewModel>()

    /**
     * Set just before the camera starts and read back in the 6002 branch of onActivityResult,
     * where it gives the path of the captured photo.
     */
    private var imageFile: File? = null

    /**
     * Calls the overridden finish, so the exit animation plays before the activity closes with
     * RESULT_CANCELED.
     */
    private fun onBackClick(view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onCancelClick(view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onPickImageClick(view: View) {
        // The lambda runs only once storage permission is granted; the message is shown as the
        // rationale for the request.
        requestStoragePermission("允许读写设备上的照片，才能正常读取相册图片。") {
            Intent(Intent.ACTION_PICK).apply {
                type = "image/*"

                // The result comes back to onActivityResult under request code 6001.
                startActivityForResult(this, 6001)
            }
        }
    }

    private fun onCaptureClick(view: View) {
        requestCameraPermission("允许相机权限，才能正常打开相机拍照。") {
            // The current time in milliseconds names the file, so each capture writes a new file
            // in the app's cache directory.
            imageFile = File(cacheDir, "${System.currentTimeMillis()}.jpg")

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "$packageName.fileprovider", imageFile!!)
            )

            startActivityForResult(intent, 6002)
        }
    }

    private fun onImageSelected(result: SelectEvent?) {
        // Events whose type is not "image", and null events, are ignored.
        if (result?.type == "image")
            if (intent.getBooleanExtra("upload", false)) {
                val file = File(result.path)
                // Example: a picked file at /cache/123.jpg is sent as multipart field "file" named
                // 123.jpg with type image/jpeg.
                launchWithLoading("正在上传", {
                    try {
                        val part = MultipartBody.Part.createFormData(
                            "file",
                            file.name,
                            RequestBody.create(MediaType.get("image/jpeg"), file)
                        )
                        // The network call runs on the IO dispatcher, and blockingFirst waits
                        // there for the first emitted response.
                        val result = withContext(Dispatchers.IO) { ApiClient.api.uploadImage(part).blockingFirst() }

                        // Any code other than 200 throws, so the catch block shows the failure
                        // toast and closes without setting RESULT_OK.
                        if (result.code != 200) {
                            throw IllegalStateException("")
                        }
                        setResult(RESULT_OK, Intent(result.imageUrl))
                        // Calling super.finish skips the overridden exit animation and closes the
                        // activity at once.
                        super.finish()
                    } catch (e: Throwable) {
                        ImageLoader.toast(this@ImageSelectActivity, "图片上传失败，请重试。")
                        super.finish()
                    }
                })
            } else {
                // Without the "upload" extra, the local file path is returned instead of a server
                // URL.
                setResult(RESULT_OK, Intent(result.path))
                super.finish()
            }
    }

    /**
     * Landscape orientation counts as fullscreen; onCreate reads this to decide whether to clear
     * the translucent navigation flag.
     */
    override fun isFullscreen(): Boolean = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

    override fun onBindingReady() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = Color.WHITE
        }

        // 内容层入场动画
        getBinding().contentRoot.apply {
            val animation = AnimationUtils.loadAnimation(
                this@ImageSelectActivity,
                R.anim.push_bottom_in
            )

            // Alpha is pinned at 1 when the entrance animation ends, so the panel stays visible
            // whatever alpha it started with.
            animation.setAnimationEndCallback({
                getBinding().contentRoot.alpha = 1.0f
            })

            startAnimation(animation)
        }

        // 背景层淡入动画
        getBinding().bgView.apply {
            // 300 ms matches the delay in finish, so both fades take the same time.
            val animation = AlphaAnimation(0.0f, 1.0f).apply {
                duration = 300L
            }

            animation.setAnimationEndCallback({
                getBinding().bgView.alpha = 1.0f
            })

            startAnimation(animation)
        }

        // 设置交互事件
        getBinding().cancelView.setOnClickListener(this::onCancelClick)
        getBinding().bgView.setOnClickListener(this::onBackClick)
        getBinding().photoButton.setOnClickListener(this::onPickImageClick)
        getBinding().cameraText.setOnClickListener(this::onCaptureClick)

        // 监听图片选择结果
        ImageSelectBus.observe(ImageSelectBus.instance(), this) {
            onImageSelected(it)
        }
    }

    override fun finish() {
        // While the entrance animation is still running, the finish request is dropped. A null
        // animation compares as null rather than false, so it does not block.
        if (getBinding().contentRoot?.animation?.hasEnded() == false) {
            // 当前有动画正在播放，直接返回
            return
        }

        lifecycleScope.launch {
            // 内容层出场动画
            getBinding().contentRoot?.apply {
                val animation = AnimationUtils.loadAnimation(
                    this@ImageSelectActivity,
                    R.anim.push_bottom_out
                )
                // fillAfter keeps the views in their end state, so the panel does not jump back
                // during the 300 ms wait.
                animation.fillAfter = true

                startAnimation(animation)
            }

            // 背景层淡出动画
            getBinding().bgView?.apply {
                val animation = AlphaAnimation(1.0f, 0.0f).apply {
                    duration = 300L
                    fillAfter = true
                }

                startAnimation(animation)
            }

            // Waits out the 300 ms background fade before the activity really finishes.
            delay(300L)

            super.finish()
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): ImageActivitySelecteBinding {
        return ImageActivitySelecteBinding.inflate(inflater)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored, and the activity stays open.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 从相册选择
                6001 -> {
                    // An unresolved URI becomes an empty path, which is still passed on to
                    // cropping or to the bus.
                    val uri = ImagePathResolver.resolvePath(data!!, this)
                    val imagePath = uri ?: ""
                    // With the caller's "crop" extra, the path goes to ImageCropActivity instead
                    // of straight to the bus.
                    if (intent.getBooleanExtra("crop", false)) {
                        val it =  Intent(this, ImageCropActivity::class.java)
                            .putExtras("path" to imagePath)
                        startActivity(it)
                    } else {
                        ImageSelectBus.post(ImageSelectBus.instance(), SelectEvent("image", imagePath))
                    }
                }
                // 拍照
                6002 -> {
                    // The path may be null if imageFile was never set; putExtras then stores a
                    // null Serializable under "path".
                    val imagePath = imageFile?.absolutePath
                    if (intent.getBooleanExtra("crop", false)) {
                         val it =  Intent(this, ImageCropActivity::class.java)
                            .putExtras( "path" to imagePath)
                         startActivity(it)
                    } else {
                        ImageSelectBus.post(ImageSelectBus.instance(), SelectEvent("image", imagePath))
                    }
                }
                else -> {}
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    // 按值的类型写入 Intent 参数，不支持的类型抛出异常
    private fun Intent.putExtras(vararg params: Pair<String, Any?>): Intent {
        params.forEach {
            val value = it.second
            when (value) {
                null -> putExtra(it.first, null as Serializable?)
                is Int -> putExtra(it.first, value)
                is Long -> putExtra(it.first, value)
                is CharSequence -> putExtra(it.first, value)
                is String -> putExtra(it.first, value)
                is Float -> putExtra(it.first, value)
                is Double -> putExtra(it.first, value)
                is Char -> putExtra(it.first, value)
                is Short -> putExtra(it.first, value)
                is Boolean -> putExtra(it.first, value)
                is Serializable -> putExtra(it.first, value)
                is Bundle -> putExtra(it.first, value)
                is Parcelable -> putExtra(it.first, value)
                is Array<*> -> when {
                    // isArrayOf checks the array's runtime element type, so an array of any other
                    // element type falls through to the exception.
                    value.isArrayOf<CharSequence>() -> putExtra(it.first, value)
                    value.isArrayOf<String>() -> putExtra(it.first, value)
                    value.isArrayOf<Parcelable>() -> putExtra(it.first, value)
                    else -> throw Exception("Intent extra ${it.first} has wrong type ${value.javaClass.name}")
                }
                is IntArray -> putExtra(it.first, value)
                is LongArray -> putExtra(it.first, value)
                is FloatArray -> putExtra(it.first, value)
                is DoubleArray -> putExtra(it.first, value)
                is CharArray -> putExtra(it.first, value)
                is ShortArray -> putExtra(it.first, value)
                is BooleanArray -> putExtra(it.first, value)
                else -> throw Exception("Intent extra ${it.first} has wrong type ${value.javaClass.name}")
            }
        }
        // Returns the same Intent so calls can be chained, as in the crop branches above.
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the translucent flag lets the white navigation bar colour set in onBindingReady
        // show in portrait.
        if (!isFullscreen()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    /**
     * Required by UCropFragmentCallback; the crop result is not handled here.
     */
    override fun onCropFinish(result: UCropFragment.UCropResult) {
    }

    /**
     * Required by UCropFragmentCallback; loader visibility changes are ignored.
     */
    override fun loadingProgress(showLoader: Boolean) {

    }
}
