/*
 * Builds a scrolling background from one drawable resource. ImageSplitter cuts the resource into
 * bitmaps using RATIO and the screen height, and the whole sequence of pieces is repeated 17
 * times. Each row shows one piece, stretched with FIT_XY to the full real screen height.
 * screenHeight is read before the init block runs, because the split depends on it. The context
 * must be an Activity, since the height is read from its window manager.
 */
package com.dratavia.abc.lessonpath

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.R
import com.dratavia.abc.utils.ImageSplitter

class BackgroundAdapter(private val context: Context, private val resId : Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val RATIO = 40
    }

    /**
     * The init block fills this once, and it is never changed afterwards.
     */
    private var bitmaps = ArrayList<Bitmap>()
    private var screenHeight = getScreenHeight()

    init {
        val bitmapContainer = ImageSplitter.splitResource(context.resources, resId, RATIO, screenHeight.toFloat())
        // The same Bitmap objects are added on every pass, so 3 pieces give 51 rows that share 3
        // bitmaps. A null result from splitResource leaves the list empty and the count at 0.
        repeat(17) {
            bitmapContainer?.bitmaps?.forEach { bitmap ->
                bitmaps.add(bitmap)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BackgroundVH(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BackgroundVH).imageView.setImageBitmap(bitmaps[position])
    }

    override fun getItemCount(): Int {
       return bitmaps.size
    }

    /**
     * Declared inner so it can read screenHeight. The height is set once per created view, not on
     * each bind.
     */
    inner class BackgroundVH(itemView: View): RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.imageview)
            val layoutParams = imageView.layoutParams
            layoutParams.height = screenHeight
            imageView.layoutParams = layoutParams
            imageView.scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    /**
     * getRealMetrics is called reflectively and reports the full display size. If it fails, the
     * stack trace is printed and 0 is returned, so rows would get zero height.
     */
    @SuppressLint("PrivateApi")
    private fun getScreenHeight(): Int {
        var screenHeight = 0
        val windowManager = (context as Activity).windowManager
        val defaultDisplay = windowManager.defaultDisplay
        val dm = DisplayMetrics()
        val c: Class<*>
        try {
            c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(defaultDisplay, dm)
            screenHeight = dm.heightPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return screenHeight
    }
}
