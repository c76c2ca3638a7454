package com.dratavia.abc.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dratavia.abc.R
import com.dratavia.abc.bean.CertificateInfo

/**
 * An ability certificate: its image and message lines; the share buttons hand 0 (WeChat chat),
 * 1 (WeChat moments) or 2 (save to the gallery) to the share listener; close dismisses.
 */
class CertificateDialog : BaseDialogFragment<CertificateInfo>() {
    private var shareClickListener: ((Int) -> Unit)? = null

    fun setShareClickListener(listener: (Int) -> Unit) = apply { shareClickListener = listener }

    override fun getLayoutId() = R.layout.layout_certificate

    override fun initView() {
        val view = requireView()
        model?.let { info ->
            Glide.with(this).load(info.certificateUrl).into(view.findViewById<ImageView>(R.id.certificateImage))
            view.findViewById<TextView>(R.id.certificateMsg).text = info.msg.joinToString("\n")
        }
        listOf(R.id.certificateShareChat, R.id.certificateShareMoments, R.id.certificateSave).forEachIndexed { type, id ->
            view.findViewById<View>(id).setOnClickListener { shareClickListener?.invoke(type) }
        }
        view.findViewById<View>(R.id.certificateClose).setOnClickListener { dismissDialog() }
    }
}
