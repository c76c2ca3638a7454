/*
 * Gates entry to the app behind privacy consent and an age check, then routes to the main screen.
 * On binding, a stored privacy flag decides whether a consent dialog appears. Agreeing, or
 * accepting the follow-up dialog after declining, stores consent, creates modules and calls
 * runStartupTasks. That method clears the WebView cache once, then runs checkAgeThen. Its callback
 * either just finishes or navigates to "app/main".
 */
package com.dratavia.abc.module.splash

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.webkit.WebView
import androidx.activity.viewModels
import com.dratavia.abc.module.splash.databinding.ActivitySplashBinding
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.application.BaseApplication
import com.dratavia.module.basic.dialog.BaseDialog
import dialog.DialogUtils
import policy.PrivacyDialogListener
import tracker.TrackerUtils
import preference.PreferenceStore
import utils.ActivityUtils
import settings.AppSettings
import startup.LaunchFlags
import splashapp.SplashApplication
import startup.applyLink

/**
 * 启动页：确认隐私协议与年龄后进入主页
 */
class SplashActivity : BaseActivity<SplashViewModel, ActivitySplashBinding>() {

    private val viewModel: SplashViewModel by viewModels()

    override fun inflateBinding(inflater: LayoutInflater) = ActivitySplashBinding.inflate(inflater)

    override fun isPortraitDevice(): Boolean = true

    override fun onBindingReady() {
        if (!AppSettings.isPrivacyAgreed()) {
            val dialog = SplashApplication.createPrivacyDialog(
                this,
                "",
                "",
                object : PrivacyDialogListener {
                    // Consent is stored before modules are created, matching what the
                    // already-agreed branch assumes when it calls runStartupTasks directly.
                    override fun onAgree() {
                        AppSettings.setPrivacyAgreed(true)
                        BaseApplication.createModules()
                        runStartupTasks()
                    }

                    override fun onDecline(dialog: BaseDialog<*, *>) {
                        val activity = this@SplashActivity
                        // Declining opens a second policy dialog with three callbacks. The exit
                        // callback closes every activity in the task. The text callback turns
                        // three bracketed titles into clickable links. The last callback grants
                        // consent after all.
                        DialogUtils.showPolicyDialog(
                            activity,
                            "",
                            "同意",
                            "温馨提示",
                            "退出APP",
                            { activity.finishAffinity() },
                            true,
                            { textView ->
                                textView.text = SpannableString(activity.getString(R.string.app_dialog_policy_second))
                                    .applyLink(dialog.requireContext(), "《用户协议》", TrackerUtils.userAgreementUrl())
                                    .applyLink(dialog.requireContext(), "《隐私协议》", TrackerUtils.privacyPolicyUrl())
                                    .applyLink(dialog.requireContext(), "《儿童隐私政策》", TrackerUtils.childPrivacyUrl())
                                // LinkMovementMethod is what lets the link spans receive taps. The
                                // transparent highlight hides the tap flash.
                                textView.highlightColor = Color.TRANSPARENT
                                textView.movementMethod = LinkMovementMethod.getInstance()
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                            },
                            {
                                // Dismisses the original privacy dialog, then repeats the same
                                // steps as onAgree.
                                dialog.dismiss()
                                AppSettings.setPrivacyAgreed(true)
                                BaseApplication.createModules()
                                activity.runStartupTasks()
                            }
                        )
                    }

                }
            )
            dialog.showDialog(supportFragmentManager)
        } else {
            runStartupTasks()
        }
    }

    private fun runStartupTasks() {
        // 只在首次需要时清理一次 WebView 缓存
        runCatching {
            // The preference defaults to true, so a fresh install clears the cache. runCatching
            // swallows any failure, and a throw before the flag is written means the clear is
            // retried on the next launch.
            if (PreferenceStore.getBoolean("_clear_web_view", true)) {
                WebView(this).clearCache(true)
                PreferenceStore.putBoolean("_clear_web_view", false)
            }
        }
        checkAgeThen {
            // When the main activity is already among the known activities, or
            // LaunchFlags.isSkipRouting is set, the splash only finishes and does no routing.
            if (BaseApplication.activityClassNames
                    .contains("com.dratavia.abc.nhome.MainActivity") || LaunchFlags.isSkipRouting
            ) {
                if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
                    finish()
                } else {
                    finish()
                }
            } else {
                // Each module gets its restart hook before navigation. The push extra, which may
                // be null, is forwarded to the main route.
                BaseApplication.moduleApplications?.forEach { it.createWhenRestart() }
                ActivityUtils.navigate(
                    this,
                    "app/main",
                    "push_extra" to this.intent.getStringExtra("push_extra")
                )
                finish()
                // Passing 0 for both animations switches screens without a transition.
                overridePendingTransition(0, 0)
            }
        }
    }

    private fun checkAgeThen(callback: () -> Unit) {
        // Confirmation is stored only in the onCancel callbacks, and each one runs the callback
        // right after storing it. The first dialog's other callback opens an under-14 dialog,
        // whose alternative calls finishAffinity.
        if (!SplashApplication.isAgeConfirmed()) {
            DialogUtils.showAgeDialog(
                this,
                "步步ABC重视未成年人的信息保护，请确认您的年龄，便于平台基于个人信息保护政策加密存储和保护您的信息。",
                "已满14岁",
                "青少年守护",
                "未满14岁",
                {
                    DialogUtils.showAgeDialog(
                        this,
                        "由于您未满14岁，请确保您已获得监护人的同意，再使用APP内的功能。",
                        "监护人已同意",
                        "青少年守护",
                        "退出APP",
                        { finishAffinity() },
                        onCancel = {
                            SplashApplication.setAgeConfirmed(true)
                            callback()
                        }
                    )
                },
                onCancel = {
                    SplashApplication.setAgeConfirmed(true)
                    callback()
                }
            )
        } else {
            // Age already confirmed, so continue immediately.
            callback()
        }
    }

    // 启动页屏蔽返回键
    override fun onBackPressed() {
    }
}
