package util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * UI helpers the screens share: resources, the status bar, broadcasts, events (analytics stand-in:
 * logged), toasts, and images (Glide: load, download to a file, save to the album, share).
 */
object ImageLoader {
    private const val TAG = "ImageLoader"

    @JvmStatic fun getDimension(context: Context, id: Int): Float = context.resources.getDimension(id)
    @JvmStatic fun getDimensionPixelSize(context: Context, id: Int): Int = context.resources.getDimensionPixelSize(id)
    @JvmStatic fun getDimenPixelSize(context: Context, id: Int) = getDimensionPixelSize(context, id)
    @JvmStatic fun dimenPx(context: Context, id: Int) = getDimensionPixelSize(context, id)
    @JvmStatic fun dimenSize(context: Context, id: Int) = getDimensionPixelSize(context, id)
    @JvmStatic fun pixelSizeOf(context: Context, id: Int) = getDimensionPixelSize(context, id)
    @JvmStatic fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)
    @JvmStatic fun colorOf(context: Context, id: Int) = getColor(context, id)

    /** Gives [view] the height of the status bar (the content is drawn under it). */
    @JvmStatic fun fitStatusBar(context: Context, view: View) {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        view.layoutParams = view.layoutParams?.apply { this.height = height }
    }
    @JvmStatic fun setupStatusBar(context: Context, view: View) = fitStatusBar(context, view)
    @JvmStatic fun setStatusBarHeight(context: Context, view: View) = fitStatusBar(context, view)

    /** A broadcast inside the app (local receivers of the screens). */
    @JvmStatic fun sendBroadcast(context: Context, action: String, vararg extras: Pair<String, Any?>) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action).putExtras(bundleOf(*extras)))
    }
    /** A broadcast to the app's registered receivers (GlobalBroadcast). */
    @JvmStatic fun sendEvent(context: Context, action: String, vararg extras: Pair<String, Any?>) {
        context.sendBroadcast(Intent(action).setPackage(context.packageName).putExtras(bundleOf(*extras)))
    }

    /** Analytics events: logged (no analytics service here). [context] may be any sender. */
    @JvmStatic fun trackEvent(context: Any?, event: String, vararg params: Pair<String, Any?>) { Log.i(TAG, "event $event ${params.joinToString()}") }
    @JvmStatic fun onEvent(context: Any?, event: String, vararg params: Pair<String, Any?>) = trackEvent(context, event, *params)
    @JvmStatic fun report(context: Any?, event: String, vararg params: Pair<String, Any?>) = trackEvent(context, event, *params)

    /** Opens an app page by its scheme (an implicit intent with the extras). */
    @JvmStatic fun openSchema(context: Context, action: String, vararg extras: Pair<String, Any?>) {
        runCatching { context.startActivity(Intent(action).putExtras(bundleOf(*extras))) }.onFailure { Log.w(TAG, "no page for $action") }
    }

    @JvmStatic fun showToast(context: Context, msg: CharSequence?) { if (!msg.isNullOrEmpty()) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
    @JvmStatic fun toast(context: Context, msg: CharSequence?) = showToast(context, msg)

    @JvmStatic fun load(context: Context, url: String?) { Glide.with(context).load(url).preload() }
    @JvmStatic fun load(context: Context, view: ImageView, url: Any? = null) { if (url != null) Glide.with(context).load(url).into(view) }

    /** Downloads the image to Glide's cache; [callback] gets the file, or null on failure (main thread). */
    @JvmStatic fun downloadImage(context: Context, url: String?, callback: (File?) -> Unit) {
        Glide.with(context).downloadOnly().load(url).into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) = callback(resource)
            override fun onLoadFailed(errorDrawable: Drawable?) = callback(null)
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
    @JvmStatic fun loadWithCallback(context: Context, url: String?, callback: (File?) -> Unit) = downloadImage(context, url, callback)

    /** Copies an image file into the picture album; [onSaved] after success. */
    @JvmStatic fun saveImageToAlbum(context: Context, file: File, onSaved: () -> Unit) {
        val saved = runCatching {
            if (Build.VERSION.SDK_INT >= 29) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                context.contentResolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
            } else {
                @Suppress("DEPRECATION")
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
                file.copyTo(File(dir, file.name), true)
            }
        }.isSuccess
        if (saved) onSaved()
    }
    @JvmStatic fun saveToAlbum(context: Context, file: File, onSaved: () -> Unit) = saveImageToAlbum(context, file, onSaved)

    /** Shares the image at [url] (downloaded first, handed on through the app's FileProvider); [target] 0 and 1 name the share targets, both go through the system chooser. */
    @JvmStatic fun shareImage(context: Context, url: String?, target: Int) {
        downloadImage(context, url) { file ->
            file ?: return@downloadImage
            val intent = Intent(Intent.ACTION_SEND).setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file))
            runCatching { context.startActivity(Intent.createChooser(intent, null).apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }) }
        }
    }
}

/** Preloads an image into Glide's cache. */
fun Context.load(url: String?) = ImageLoader.load(this, url)
