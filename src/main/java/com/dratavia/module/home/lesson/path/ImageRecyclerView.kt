/*
 * Shows one large cached image as an endless scrolling strip. The image is cut into 15 equal
 * slices along the scroll axis, and each row decodes only its own slice. setImages fetches the
 * image file from Glide's cache only, and decodeImage opens a BitmapRegionDecoder on it and hands
 * it to ImageAdapter. The adapter sizes each row to keep the slice's aspect ratio, and
 * ImageViewHolder decodes the slice on a background coroutine. Devices that fail the version and
 * model check instead show a plain ImageView with a placeholder.
 */
package com.dratavia.module.home.lesson.path

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.show
import settings.AppSettings
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private val model = Build.MODEL.lowercase()
    /**
     * True only on Android 9 when the lowercased model contains "xd" or equals "p709"; such
     * devices always take the placeholder path.
     */
    private val isLegacyDevice = Build.VERSION.SDK_INT == Build.VERSION_CODES.P && (model.contains("xd") || model == "p709")
    /**
     * Width of the last decode started; -1 means none, or the last one failed.
     */
    private var lastWidth = -1

    init {
        adapter = ImageAdapter()
        layoutManager = LinearLayoutManager(context, if (AppSettings.isLandscape()) HORIZONTAL else VERTICAL, false)
    }

    /**
     * If the file is not already in Glide's cache, onLoadFailed returns false and nothing is
     * decoded or shown.
     */
    fun setImages(url: String, config: Bitmap.Config, width: Int, height: Int = 0, view: ImageView? = null, placeholder: String? = null) {
        if (AppSettings.getVersion() >= "2100" && !isLegacyDevice) {
            Glide.with(this).downloadOnly().apply(RequestOptions().onlyRetrieveFromCache(true))
                .listener(object : RequestListener<File> {
                    override fun onResourceReady(
                        resource: File, model: Any, target: Target<File>,
                        dataSource: DataSource, isFirstResource: Boolean
                    ): Boolean {
                        decodeImage(resource, config, width, height)
                        return false
                    }
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<File>,
                        isFirstResource: Boolean
                    ): Boolean = false
                }).load(url).preload()
        } else {
            view?.show()
            view?.loadImageWithFade(placeholder)
        }
    }

    private fun decodeImage(file: File?, config: Bitmap.Config, width: Int, height: Int) {
        // Calling twice with width 1080 decodes once; both failure handlers reset to -1 so a later
        // call retries.
        if (lastWidth == width) return
        lastWidth = width
        file?.let {
            GlobalScope.launch {
                runCatching {
                    FileInputStream(it).use { inputStream ->
                        withContext(Dispatchers.Main) {
                            runCatching {
                                val decoder = BitmapRegionDecoder.newInstance(inputStream, false)
                                (adapter as ImageAdapter).setBitmapDecoder(decoder, config)
                                // 1500 % 15 = 0, so the list opens on slice 0 with many items
                                // before it, letting the user scroll backwards too.
                                scrollToPosition(1500)
                                scrollBy(height, 0) //x轴 + height : 右移; y轴 + height : 下移
                            }.onFailure { lastWidth = -1; it.printStackTrace() }
                        }
                    }
                }.onFailure { lastWidth = -1; it.printStackTrace() }
            }
        }
    }

    /**
     * The adapter keeps the recycled decoder, so bindView checks isRecycled before decoding.
     */
    fun parentDestroy() {
        GlobalScope.launch { (adapter as ImageAdapter).destroy() }
    }

    /**
     * The item count stays 0 until a decoder is set, so no rows are built before the slice sizes
     * are known.
     */
    class ImageAdapter : Adapter<ImageViewHolder>() {
        private var bitmapDecoder: BitmapRegionDecoder? = null
        private var imageWidth = 0
        private var imageStep = 0
        private val decodeOptions = BitmapFactory.Options()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val imageView = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            runCatching {
                imageView.layoutParams = if (AppSettings.isLandscape()) {
                    // Example, landscape with a 3000x1000 image: imageWidth 1000 and imageStep
                    // 200; with parent height 500, the width is 200 / 1000 * 500 + 0.5 = 100.5,
                    // which truncates to 100.
                    LayoutParams(
                        (imageStep.toFloat() / imageWidth * parent.height + 0.5f).toInt(),
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                } else {
                    LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (imageStep.toFloat() / imageWidth * parent.width + 0.5f).toInt()
                    )
                }
            }.onFailure { it.printStackTrace() }
            return ImageViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            // Each bind gets its own Options, because several holders decode at once and must not
            // share one object.
            val options = BitmapFactory.Options().apply {
                inPreferredConfig = decodeOptions.inPreferredConfig
                inSampleSize = decodeOptions.inSampleSize
            }
            holder.bindView(position, bitmapDecoder, options, imageStep, imageWidth)
        }

        // The image is cut into 15 slices that repeat endlessly
        override fun getItemCount(): Int = if (bitmapDecoder == null) 0 else Int.MAX_VALUE

        fun destroy() { bitmapDecoder?.recycle() }

        suspend fun setBitmapDecoder(decoder: BitmapRegionDecoder?, config: Bitmap.Config) {
            // Recycles the previous decoder on the IO dispatcher before replacing it.
            withContext(Dispatchers.IO) { destroy() }
            runCatching {
                bitmapDecoder = decoder
                val width = decoder?.width ?: 0
                val height = bitmapDecoder?.height ?: 0
                imageWidth = if (AppSettings.isLandscape()) height else width
                // Example, portrait with a 1080x4500 image: imageWidth 1080 and imageStep 300, so
                // each slice is 1080 by 300 pixels.
                imageStep = if (AppSettings.isLandscape()) width / 15 else height / 15
                decodeOptions.inPreferredConfig = config
                // A sample size of 2 halves each dimension of every decoded slice. It is set only
                // in landscape and is not reset afterwards.
                if (AppSettings.isLandscape()) decodeOptions.inSampleSize = 2
                notifyDataSetChanged()
            }.onFailure { it.printStackTrace() }
        }
    }

    class ImageViewHolder(view: View) : ViewHolder(view) {
        private val rect = Rect()
        private var job: Job? = null

        fun bindView(position: Int, decoder: BitmapRegionDecoder?, ops: BitmapFactory.Options, step: Int, width: Int) {
            // Example, portrait with position 1502, step 300 and width 1080: 1502 % 15 = 2, so
            // rect = (0, 600, 1080, 900).
            if (AppSettings.isLandscape()) rect.set(position % 15 * step, 0, (position % 15 + 1) * step, width)
            else rect.set(0, position % 15 * step, width, (position % 15 + 1) * step)
            // A recycled holder may still be decoding its old position; cancelling keeps a late
            // result from overwriting the new slice.
            job?.cancel()
            job = GlobalScope.launch(Dispatchers.IO) {
                runCatching {
                    if (decoder != null && !decoder.isRecycled) {
                        // Every holder shares one decoder, so each decode locks on it.
                        val bitmap = synchronized(decoder) { decoder.decodeRegion(rect, ops) }
                        withContext(Dispatchers.Main) { bitmap?.let { (itemView as ImageView).setImageBitmap(it) } }
                    }
                }.onFailure { it.printStackTrace() }
            }
        }
    }
}
