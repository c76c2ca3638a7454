/*
 * Shows a splash advertisement or, when launched with a push payload, routes to that payload's
 * target and closes. The ad arrives through the view model's live data, and binding it starts a
 * one-second countdown. The countdown's end, the skip label and a failed bind all lead to
 * proceedAfterSplash, which either finishes the activity or shows the dialog from showDialog.
 * Clicking the ad cancels the countdown, passes the ad to adClick, opens its target, and finishes
 * unless that dialog is pending. The day saved under "last_login_day" in SpStore limits the dialog
 * to once per day.
 */
package com.dratavia.abc.module.splash

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonParser
import com.dratavia.abc.module.splash.bean.SplashAd
import com.dratavia.abc.module.splash.databinding.SplashAdViewBinding
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.extension.loadImage
import com.dratavia.module.basic.extension.show
import appstate.isAgreed
import appstate.isTablet
import ktx.navigate
import ktx.openWebUrl
import ktx.showDialog
import ktx.showToast
import storage.SpStore
import coroutine.cancelJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat

class SplashAdActivity : BaseActivity<SplashViewModel, SplashAdViewBinding>() {
    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the default time zone, giving the day keys
     * compared with "last_login_day".
     */
    private fun formatDate(timestamp: Long): String {
        val sdf = SimpleDateFormat.getInstance() as SimpleDateFormat
        sdf.applyPattern("yyyy-MM-dd")
        return sdf.format(timestamp)
    }

    val viewModel by viewModels<SplashViewModel>()

    override fun inflateBinding(inflater: LayoutInflater): SplashAdViewBinding {
        return SplashAdViewBinding.inflate(inflater)
    }

    override fun isPortraitDevice(): Boolean = true
    override fun getPortraitExtra(): Boolean? = null

    override fun onBindingReady() {
        // A null ad makes `ad!!` throw, as does a malformed color in bindAd; the catch then skips
        // the ad as if the countdown had ended.
        viewModel.adLiveData.observe(this) { ad ->
            try {
                bindAd(ad!!)
            } catch (e: Throwable) {
                proceedAfterSplash(true)
            }
        }

        // With a push payload the ad is never requested, and the activity finishes right away,
        // even when the payload is empty or fails to parse.
        intent.getStringExtra("push_extra")?.let {
            handlePushExtra(it)
            finish()
        } ?: viewModel.handleAd()
    }

    override fun onBackPressed() {

    }

    private fun handlePushExtra(extra: String) {

        if (extra.isEmpty()) {
            return
        }

        try {
            val obj = JsonParser().parse(extra).asJsonObject
            // Missing or unknown types do nothing, and any parse or type error, such as a payload
            // that is not a JSON object, is swallowed by the catch below.
            when (obj["type"]?.asString) {
                "to_home" -> {
                    navigate("app/main", "where" to "to_home")
                }
                "url" -> {
                    obj["url"]?.asString?.let { url->
                        var landscape = false
                        // A value of 1 sets landscape to false and 2 sets it to true; any other or
                        // missing value gives true on non-tablets and false on tablets. openWebUrl
                        // receives the inverse, so horOrVer 2 passes false.
                        when (obj["horOrVer"]?.asInt) {
                            1 -> landscape = false
                            2 -> landscape = true
                            else -> landscape = !isTablet()
                        }
                        openWebUrl(url, !landscape)
                    }
                }
                "show_order" -> {
                    // A missing businessId does nothing, while 0 shows an "invalid order" toast.
                    obj["businessId"]?.asInt?.let { orderId ->
                        if (orderId != 0) {
                            startActivity(Intent(this, PushOrderActivity::class.java).apply {
                                putExtra("order_id", orderId)
                            })
                        } else {
                            showToast("无效的订单")
                        }
                    }
                }
                "setting_lessons" -> {
                    navigate("app/setting", "setting_lessons" to true)
                }
            }
        } catch (e: Throwable) {
            // do nothing
        }
    }

    /**
     * When the dialog is shown the activity stays open until the dialog's block finishes it.
     * Otherwise it finishes only if navigateToMain is true: with no agreement and a saved day of
     * yesterday the dialog appears, and on a second call that same day it does not.
     */
    private fun proceedAfterSplash(navigateToMain: Boolean) {
        val today = formatDate(System.currentTimeMillis())
        val lastLoginDay = SpStore.get("last_login_day")
        // The dialog is shown at most once per day
        if (!isAgreed() && today != lastLoginDay) {
            showAgreementDialog()
        } else {
            if (navigateToMain) {
                finish()
            }
        }
    }

    private fun showAgreementDialog() {
        // Saving today before the dialog opens makes any later call on the same day take the
        // finish path instead of showing a second dialog.
        val today = formatDate(System.currentTimeMillis())
        SpStore.put("last_login_day", today)

        showDialog {
            finish()
        }
    }

    private fun bindAd(ad: SplashAd) = with(viewModel) {
        val image: ImageView = binding.adImage
        image.loadImage(ad.img)

        // For a showDuration of 3 the label reads closeText with 3, then 2, then 1, a second
        // apart, before proceeding. A value of 0 or less proceeds at once.
        val job = lifecycleScope.launch {
            var count = 0

            while (count < ad.showDuration) {
                binding.adJump.text = ad.closeText + " " + (ad.showDuration - count)
                delay(1000)
                count++
            }

            proceedAfterSplash(true)
        }

        val onAdClicked: (view: View) -> Unit = onAdClicked@{ view ->
            cancelJob(job)

            adClick(ad)
            // This is computed before proceedAfterSplash, because that call saves today when it
            // shows the dialog, and the same check made afterwards would read false.
            val agreementPending = !isAgreed() &&
                    formatDate(System.currentTimeMillis()) != SpStore.get("last_login_day")
            // Passing false keeps the activity open so the target can be launched first; finish()
            // runs at the end unless the agreement dialog is showing.
            proceedAfterSplash(false)

            when (ad.targetType) {
                1 -> {
                    // A targetLandscape of 1 gives true and any other non-null value gives false.
                    // A null value falls back to whether the requested orientation is landscape.
                    val isLandscape = ad.targetLandscape?.let { it == 1 }
                        ?: (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    this@SplashAdActivity.openWebUrl(ad.targetUrl, isLandscape)
                }
                2 -> {
                    try {
                        // A failure here, such as no app handling the URI, is only printed, and
                        // finish still follows.
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(ad.targetUrl))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }

            if (!agreementPending) {
                finish()
            }
        }

        val onSkipClicked: (view: View) -> Unit = onSkipClicked@{ view ->
            proceedAfterSplash(true)
            cancelJob(job)
        }

        binding.adJump.setOnClickListener(onSkipClicked)
        binding.adBtnBg.setOnClickListener(onAdClicked)

        binding.adClickText.text = ad.buttonText
        binding.adClickText.setTextColor(Color.parseColor(ad.buttonTextColor))
        binding.adBtnBg.color = Color.parseColor(ad.buttonBackgroundColor)
        binding.adBtnBg.layoutParams = (binding.adBtnBg.layoutParams
                as ConstraintLayout.LayoutParams).apply {
            // verticalBias places the button between its top and bottom constraints, with 0 at the
            // top and 1 at the bottom.
            verticalBias = ad.buttonCenterY
        }

        binding.adRoot.show()
    }
}
