package com.dratavia.abc.dialog

import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.WelcomeGift
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.show
import com.dratavia.abc.utils.SharedPrefs

/**
 * The home screen's gift pop-up (a welcome gift on first install, or a new activity): the gift
 * picture and its title. A tap on the picture (or the button) asks to log in first when the gift
 * needs an account and there is none (onToLogin), otherwise it opens the gift (onImageClick) and
 * closes. Closing reports 1 when this was the first-install gift (the beginner guide may follow),
 * else 0. Showing a "newActivity" gift records when, under its activityKey, for its show cycle.
 */
class WelcomeGiftDialog : BaseDialogFragment<WelcomeGift>() {

    private var gift: WelcomeGift? = null
    private var firstInstall = true
    private var onToLogin: ((WelcomeGiftDialog, WelcomeGift) -> Unit)? = null
    private var onImageClick: (() -> Unit)? = null
    private var onCloseClick: ((Int) -> Unit)? = null

    fun setGift(gift: WelcomeGift) = apply { this.gift = gift }

    fun setFirstInstall(firstInstall: Boolean) = apply { this.firstInstall = firstInstall }

    fun setOnToLogin(listener: (WelcomeGiftDialog, WelcomeGift) -> Unit) = apply { onToLogin = listener }

    fun setOnImageClick(listener: () -> Unit) = apply { onImageClick = listener }

    fun setOnCloseClick(listener: (Int) -> Unit) = apply { onCloseClick = listener }

    override fun getLayoutId() = R.layout.dialog_welcome_gift

    override fun initView() {
        val gift = gift ?: run { dismissAllowingStateLoss(); return }
        if (gift.type == "newActivity") SharedPrefs.putLong(gift.activityKey, SystemClock.elapsedRealtime())
        requireView().findViewById<TextView>(R.id.welcome_gift_title).text = gift.title
        requireView().findViewById<ImageView>(R.id.welcome_gift_pic).let {
            Glide.with(it.context).load(gift.picURL).into(it)
            it.setOnClickListener { open(gift) }
        }
        requireView().findViewById<TextView>(R.id.welcome_gift_button).apply {
            if (gift.firstButtonName.isNullOrEmpty()) hide() else { show(); text = gift.firstButtonName }
            setOnClickListener { open(gift) }
        }
        requireView().findViewById<ImageView>(R.id.welcome_gift_close).setOnClickListener {
            dismissAllowingStateLoss()
            onCloseClick?.invoke(if (firstInstall) 1 else 0)
        }
    }

    private fun open(gift: WelcomeGift) {
        if (gift.login && !AppConfig.hasToken()) {
            onToLogin?.invoke(this, gift)
        } else {
            dismissAllowingStateLoss()
            onImageClick?.invoke()
        }
    }

    override fun releaseResources() {
        onToLogin = null
        onImageClick = null
        onCloseClick = null
    }
}
