/*
 * Shows one unit's lesson slots in a six-slot or a four-slot layout, picked by the number of
 * lessons. Each slot is an ImageView whose id is looked up by name, built from the layout prefix
 * plus a lesson imageId. onViewReady sets the isSixLayout and unitKey fields, and every later
 * method reads them. touchMoveItemEnd checks whether a drop point lands on the slot that belongs
 * to the dragged item. On a match it fills that slot and hands the caller a callback. Running that
 * callback later draws the layout to a cached JPEG and opens GiftFinishDialog with it, as
 * saveScreenshot also does.
 */
package com.dratavia.module.gift

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.extension.loadImageWithFade as loadImageFade
import com.dratavia.module.basic.extension.setVisibleOrGone
import com.dratavia.module.gift.databinding.GiftFragmentSixBinding
import util.ImageLoader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import storage.CacheDirs
import utils.postAction
import java.io.File
import java.io.FileOutputStream

class GiftFragment : BaseFragment<GiftActivity, GiftViewModel, GiftFragmentSixBinding>() {
    private val viewModel by activityViewModels<GiftViewModel>()
    private var unitKey = ""
    private var isSixLayout = true
    override fun createViewModel(): GiftViewModel = viewModel
    override fun onViewReady() {
        // A missing "index" argument means unit 0. If units has no value, nothing is set up, so
        // isSixLayout stays true and unitKey stays empty.
        viewModel.units.value?.get(arguments?.getInt("index") ?: 0)?.let { unit ->
            unitKey = "${unit.level}_${unit.unit}"
            // Any lesson count other than 6, including 0, gives the four-slot layout.
            isSixLayout = unit.lessons.size == 6
            binding.giftSixRoot.setVisibleOrGone(isSixLayout)
            binding.giftFourRoot.setVisibleOrGone(!isSixLayout)
            val keyLayout = if (isSixLayout) {
                "giftSix"
            } else {
                "giftFour"
            }
            if (unit.finish) {
                unit.lessons.forEach {
                    view?.let { root ->
                        val resId: Int = resources.getIdentifier(keyLayout + it.imageId, "id", context?.packageName)
                        root.findViewById<ImageView>(resId)?.loadImageFade(it.imageUrl)
                    }
                }
            } else {
                // For a unit that is not finished, only lessons marked finish get their image. The
                // root view is read again inside the callback because the view may be gone by the
                // time it runs.
                viewModel.initUnitFinish(unit) {
                    unit.lessons.forEach {
                        if (it.finish) {
                            view?.let { root ->
                                val resId: Int = resources.getIdentifier(keyLayout + it.imageId, "id", context?.packageName)
                                root.findViewById<ImageView>(resId)?.loadImageFade(it.imageUrl)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns an empty Rect when there is no view or no slot matches srcImageId.
     */
    fun getItemRect(srcImageId: Int?): Rect {
        val rect = Rect()
        view?.let {
            val destResId = resources.getIdentifier("${if (isSixLayout) "giftSix" else "giftFour"}$srcImageId", "id", context?.packageName)
            it.findViewById<ImageView>(destResId)?.getGlobalVisibleRect(rect)
        }
        return rect
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        GiftFragmentSixBinding.inflate(inflater, container, false)

    /**
     * Any failure, such as a layout of zero size or a write error, is printed, and then no dialog
     * is shown.
     */
    fun saveScreenshot() {
        kotlin.runCatching {
            val rootView = if (isSixLayout) binding.giftSixRoot else binding.giftFourRoot
            // 创建Bitmap并绘制视图
            val bitmap = Bitmap.createBitmap(
                rootView.width,
                rootView.height,
                Bitmap.Config.RGB_565
            )
            val canvas = Canvas(bitmap)
            rootView.draw(canvas)

            // The file name depends only on the unit, so each save overwrites that unit's earlier
            // snapshot.
            val imageFile = File(CacheDirs.imageCachePath(), "gift_" + unitKey)
            FileOutputStream(imageFile).use {
                // 压缩并写入文件
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    80,
                    it
                )
                it.flush()
            }
            bitmap.recycle()

            GiftFinishDialog().setData(imageFile.absolutePath).showDialog(childFragmentManager)
        }.onFailure { it.printStackTrace() }
    }

    /**
     * x and y are screen coordinates, because they are compared with global visible rects. success
     * receives a hit flag and, on a hit, a function that the caller may invoke to play the sound,
     * snapshot the layout and show the dialog.
     */
    fun touchMoveItemEnd(
        drawable: Drawable?,
        x: Float,
        y: Float,
        holder: GiftActivity.IGiftViewHolder?,
        success: (Boolean, () -> Unit) -> Unit
    ) {
        val rect = Rect()
        val rootView = if (isSixLayout) binding.giftSixRoot else binding.giftFourRoot
        // Only direct children of the layout root are tested. Each loop pass overwrites rect with
        // that child's bounds.
        rootView.children.forEach {
            it.getGlobalVisibleRect(rect)
            if (rect.contains(x.toInt(), y.toInt())) {
                val destResId = resources.getIdentifier("${if (isSixLayout) "giftSix" else "giftFour"}${holder?.getItem()?.imageId}", "id", context?.packageName)
                // A hit on some other slot does not stop the loop. If no child both contains the
                // point and has the item's id, the call falls through to success(false).
                if (it.id == destResId) {
                    (it as ImageView).apply {
                        // The dragged drawable is shown right away, while the item's image URL
                        // loads over it.
                        setImageDrawable(drawable)
                        loadImageFade(holder?.getItem()?.imageUrl)
                    }

                    success(true) {
                        launch {
                            kotlin.runCatching {
                                // Waits 500 ms before the sound action and the snapshot.
                                delay(500L)
                                context?.let { ctx ->
                                    ctx.postAction("com.dratavia.abc.sound", "type" to 2)
                                }

                                val rootView = if (isSixLayout) binding.giftSixRoot else binding.giftFourRoot
                                // 创建Bitmap并绘制视图
                                val bitmap = Bitmap.createBitmap(
                                    rootView.width,
                                    rootView.height,
                                    Bitmap.Config.RGB_565
                                )
                                val canvas = Canvas(bitmap)
                                rootView.draw(canvas)

                                val imageFile = File(CacheDirs.imageCachePath(), "gift_" + unitKey)
                                FileOutputStream(imageFile).use {
                                    // 压缩并写入文件
                                    bitmap.compress(
                                        Bitmap.CompressFormat.JPEG,
                                        80,
                                        it
                                    )
                                    it.flush()
                                }
                                bitmap.recycle()

                                GiftFinishDialog().setData(imageFile.absolutePath).showDialog(childFragmentManager)
                            }.onFailure { it.printStackTrace() }
                        }
                    }
                    // Returning here keeps success(false) from also being called after a match.
                    return
                }
            }
        }

        success(false) { }
    }
}
