/*
 * Shows a certificate dialog from a CertificateInfo: it fills the description text, picks a plain
 * or medal layout, wires share and save actions, and reports the certificate as read. setupViews
 * does this work only when data is non-null. The share buttons are wired only once the
 * storage-permission call runs its callback. Drawable ids for the medal art are looked up by name
 * at runtime through resolveDrawableId.
 */
package com.dratavia.abc.module.step.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.module.step.R
import com.dratavia.abc.module.step.bean.CertificateInfo
import com.dratavia.abc.module.step.databinding.StepDialogAbilityBinding
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.basic.extension.hide
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.makeInvisible
import com.dratavia.module.basic.extension.setSize
import com.dratavia.module.basic.extension.show
import settings.AppSettings
import kotlinx.coroutines.launch
import util.AppLog
import util.ImageLoader
import dialog.DialogUtils
import java.io.File
import courseapi.CourseApiHolder

class StepAbilityDialog : BaseDialog<CertificateInfo, StepDialogAbilityBinding>() {
    override fun setupViews() {
        data?.let {info ->
            val des = StringBuilder()
            // Joins msg with newlines and no trailing one, so ["a", "b"] becomes "a\nb" and an
            // empty list gives an empty string.
            info.msg.forEachIndexed { index, str ->
                if (index == info.msg.size-1) des.append(str) else des.append(str+"\n")
            }
            binding.stepAbilityIV.loadImageWithFade(info.certificateUrl)
            // With no medal id the layout shifts to the plain variant: the medal view is hidden
            // and the text goes to stepAbilityDes2 rather than stepAbilityDes.
            if (info.medalId == null) {
                // A missing context yields 0. On a pad the size doubles, so a dimension of 60 px
                // becomes 120.
                var size = context?.let { ImageLoader.dimenPx(it, R.dimen.pt_60) }?:0
                if(AppSettings.isPad()) size *= 2
                binding.view1.setSize(size)
                binding.view3.setSize(size)
                if(AppSettings.isPad()){
                    val barHeight = context?.let { ImageLoader.dimenPx(it, R.dimen.pt_43) }?:0
                    binding.view2.setSize(height = barHeight)
                    binding.view4.setSize(height = barHeight)
                    val params = binding.stepAbilityShare.layoutParams as ConstraintLayout.LayoutParams
                    val shareImageTopMargin = context?.let { ImageLoader.dimenPx(it, R.dimen.pt_43) }?:0
                    params.topMargin = shareImageTopMargin
                    binding.stepAbilityShare.layoutParams = params
                }
                binding.stepAbilityShareMedal.hide()
                binding.stepAbilityDes2.show()
                binding.stepAbilityDes2.text = des.toString()
            } else {
                binding.stepAbilityDes.text = des.toString()
                // Names are built from the id, so medalId 3 looks up step_medal_3 and step_head_3.
                binding.stepAbilityTitle.setImageResource(resolveDrawableId("step_medal_"+info.medalId))
                binding.stepAbilityAvatar.setImageResource(resolveDrawableId("step_head_"+info.medalId))
            }
            binding.stepAbilityShare.setOnClickListener {
                activity?.let { act ->
                    DialogUtils.requestStoragePermission(act,"请在设置-应用-步步ABC-权限管理中开启读写手机存储权限。"){
                        it.makeInvisible()
                        binding.stepAbilityShareGroup.show()
                        binding.stepAbilityShareD.setOnClickListener { context?.let { ctx -> ImageLoader.shareImage(ctx, info.certificateUrl, 0) } }
                        binding.stepAbilityShareQ.setOnClickListener { context?.let { ctx -> ImageLoader.shareImage(ctx, info.certificateUrl, 1) } }
                        binding.stepAbilityShareSave.setOnClickListener{
                            val file = File(info.imagePath)
                            // Saving needs the file at imagePath to exist; otherwise a failure
                            // toast is shown and nothing is written.
                            if(file.exists()) context?.let { ctx -> ImageLoader.saveToAlbum(ctx, file){ AppLog.showToast("已保存至相册") } }
                            else AppLog.showToast("保存失败，请重试。(-1)")
                        }
                    }
                }
            }
            binding.stepAbilityClose.setOnClickListener { dismiss() }

            // The read report runs in a coroutine and its result is not used, so the dialog shows
            // whatever the call's outcome.
            launch {
                val repo = CourseApiHolder.api()
                repo.readCertificate(info.certificateId)
            }
        }
    }

    private fun resolveDrawableId(name: String): Int {
        // getIdentifier returns 0 when no drawable of that name exists in the app package.
        return resources.getIdentifier(
            /* name = */ name,
            /* defType = */ "drawable",
            /* defPackage = */ context?.packageName
        )
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        StepDialogAbilityBinding.inflate(inflater, container, false)

    override fun onDestroyViewBinding() {}
}
