/*
 * Shows a finished gift picture whose file path is the dialog's data, and offers save, share and
 * close buttons. The picture is decoded straight from that path. Saving copies the same file to
 * the album only after storage permission is handled. Sharing only writes a log line.
 */
package com.dratavia.module.gift

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.basic.extension.setDebouncedClickListener
import com.dratavia.module.gift.databinding.GiftDialogFinishBinding
import util.AppLog
import util.ImageLoader
import permission.withStoragePermission
import java.io.File

class GiftFinishDialog : BaseDialog<String, GiftDialogFinishBinding>() {

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        GiftDialogFinishBinding.inflate(inflater, container, false)

    override fun setupViews() {
        // Darkens what is behind the dialog to 80 percent.
        dialog?.window?.setDimAmount(0.8f)
        binding.giftDialogFinishSave.setDebouncedClickListener {
            // The save runs only while the dialog is attached to an activity and a context, since
            // both are reached through null-safe calls.
            activity?.withStoragePermission {
                context?.let { ctx ->
                    ImageLoader.saveImageToAlbum(ctx, File(data)) {
                        AppLog.log("保存成功")
                    }
                }
            }
        }

        // BitmapFactory.decodeFile returns null when the path cannot be decoded, so the view is
        // then left empty instead of failing.
        binding.image.setImageBitmap(BitmapFactory.decodeFile(data))
        binding.giftDialogFinishShare.setDebouncedClickListener {
            AppLog.log("打开分享web")
        }
        binding.close.setOnClickListener {
            dismiss()
        }
    }

    override fun shouldBeCancelable(): Boolean = true

    override fun isImmersive(): Boolean = true

    override fun onDestroyViewBinding() {
    }
}
