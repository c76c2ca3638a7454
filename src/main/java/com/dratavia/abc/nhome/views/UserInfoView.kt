/*
 * Shows the home screen's user card, filled from AppConfig's current user each time updateUserInfo
 * is called. With a token it shows the English name, avatar, medal, label and star progress.
 * Without one it shows a default avatar and a prompt text kept in SharedPrefs. On pads it also
 * re-attaches the userInfoBg constraints so the background reaches the right-most visible content.
 * Views are found through the private extension properties at the end, so each access runs
 * findViewById again.
 */
package com.dratavia.abc.nhome.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.isGone
import com.dratavia.abc.extensions.setInvisible
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showText
import com.dratavia.abc.utils.SharedPrefs

/**
 * The attach and detach hooks only call super, so the card keeps its inflated state until a caller
 * runs updateUserInfo.
 */
class UserInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Reads AppConfig on every call, so calling it again after login or logout redraws the card.
     * The fallback avatar differs between pad and phone.
     */
    fun updateUserInfo() {
        val avatarDefaultRes = if (AppConfig.isPad) {
            R.drawable.new_home_user_default_avatar_pad
        } else {
            R.drawable.new_home_user_default_avatar_phone
        }
        if (AppConfig.hasToken()) {
            group4.show()
            no_login_tv.hide()
            arrowIcon?.hide()

            // A null or blank English name falls back to the set_en_name string, so the name view
            // is never left empty.
            val engName = if (AppConfig.user?.eng_name.isNullOrBlank()) {
                resources.getString(R.string.set_en_name)
            } else {
                AppConfig.user?.eng_name ?: resources.getString(R.string.set_en_name)
            }
            user_info_name?.text = engName
            val photo = AppConfig.user?.photo
            // A null or empty photo URL shows the default drawable directly. Otherwise Glide loads
            // the URL circle-cropped and shows the default while it loads.
            if (photo.isNullOrEmpty()) {
                user_info_avatar?.run {
                    setImageDrawable(this@UserInfoView.context.resources.getDrawable(avatarDefaultRes))
                }
            } else {
                user_info_avatar?.run {
                    Glide.with(context)
                            .load(photo)
                            .apply(RequestOptions().placeholder(avatarDefaultRes).circleCrop())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(this)
                }
            }
            AppConfig.user?.encourageInfo?.let {
                // A medal id such as 3 is looked up by name as the drawable head_3. A null or 0 id
                // makes the medal invisible, so it still keeps its space.
                if (it.abilityMedalId != 0 && it.abilityMedalId != null) {
                    medal_iv.show()
                    medal_iv.setImageResource(resources.getIdentifier("head_${it.abilityMedalId}", "drawable", context.packageName))
                } else {
                    medal_iv.setInvisible()
                }
                if (it.name.isNullOrBlank()) {
                    user_info_label.hide()
                    user_info_label.text = ""
                } else {
                    user_info_label.showText(it.name ?: "")
                }

                // The bar gets an integer percentage: starNum 7 of aimStarNum 20 gives 7*100/20 =
                // 35. When aimStarNum is 0 the bar keeps its previous value instead of dividing by
                // zero.
                progress_text?.text = "${it.starNum}/${it.aimStarNum}"
                if (it.aimStarNum != 0) {
                    study_progress?.progress = it.starNum * 100 / it.aimStarNum
                }
            }
            // On pads the background is pinned to this view's start, top and bottom, and only its
            // end depends on the content.
            if (AppConfig.isPad) {
                val layoutParams = userInfoBg?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.startToStart = this.id
                layoutParams.topToTop = this.id
                layoutParams.bottomToBottom = id
                // Waits 500 ms so the label and the progress text have measured x and width
                // values. The background ends at the label when the label is not gone and its
                // right edge is at or past the progress text's right edge; otherwise it ends at
                // the progress text.
                postDelayed({
                    if (!user_info_label.isGone() && !(user_info_label.x + user_info_label.width < (progress_text.x + progress_text.width))) {
                        layoutParams.endToEnd = user_info_label.id
                    } else {
                        layoutParams.endToEnd = progress_text.id
                    }
                    userInfoBg?.layoutParams = layoutParams
                }, 500)
            }


        } else {//未登录
            //还没有用户数据，部分UI隐藏
            group4.hide()
            // Without a login the medal is made invisible rather than gone, so its space stays
            // reserved.
            user_info_label.hide()
            medal_iv.setInvisible()
            arrowIcon?.show()
            user_info_avatar?.setImageDrawable(context.resources.getDrawable(avatarDefaultRes))

            val giftText = resources.getString(R.string.register_have_gift)
            // Shows the text saved under "homeText", or the gift text when none was saved.
            val text = SharedPrefs.getString("homeText") ?: giftText
            no_login_tv.showText(text)
            val newText = text ?: resources.getString(R.string.register_have_gift)
            // Writing the shown text back means that on first use the key is filled with the gift
            // text.
            SharedPrefs.put("homeText", newText)
            if (AppConfig.isPad) {
                val layoutParams = userInfoBg?.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.startToStart = this.id
                layoutParams.topToTop = this.id
                layoutParams.bottomToBottom = id
                // Without a login the background ends at the prompt text; if that view is missing,
                // the end is set to 0.
                layoutParams.endToEnd = no_login_tv?.id ?: 0
                userInfoBg?.layoutParams = layoutParams
            }
        }
    }
}

// Views of the layout, looked up by id (in place of the retired kotlinx synthetic accessors).
private val View.group4 get() = findViewById<android.view.View>(R.id.group4)
private val View.no_login_tv get() = findViewById<android.widget.TextView>(R.id.no_login_tv)
private val View.arrowIcon get() = findViewById<android.widget.ImageView>(R.id.arrowIcon)
private val View.user_info_name get() = findViewById<android.widget.TextView>(R.id.user_info_name)
private val View.user_info_avatar get() = findViewById<android.widget.ImageView>(R.id.user_info_avatar)
private val View.medal_iv get() = findViewById<android.widget.ImageView>(R.id.medal_iv)
private val View.user_info_label get() = findViewById<android.widget.TextView>(R.id.user_info_label)
private val View.progress_text get() = findViewById<android.widget.TextView>(R.id.progress_text)
private val View.study_progress get() = findViewById<android.widget.ProgressBar>(R.id.study_progress)
private val View.userInfoBg get() = findViewById<android.view.View>(R.id.userInfoBg)
