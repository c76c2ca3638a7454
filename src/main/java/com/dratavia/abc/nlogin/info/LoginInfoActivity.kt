/*
 * Hosts a two-page profile flow, with a BirthdayFragment page and a NameFragment page, in one
 * container, and keeps the header widgets matched to whichever page is showing. Launch extras
 * choose the first page, whether the step indicator is shown, and the value behind isBoy. The
 * public fields step, birthday and name hold the answers, and submitInfo sends them to the server.
 * Both showFragment and onBackPressed go through updateStep, which restyles the back button, intro
 * text, indicator and, on pads, the animation. After a successful save, finishWithResult either
 * returns the name to the caller or opens MainActivity.
 */
package com.dratavia.abc.nlogin.info

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.view.clicks
import com.dratavia.abc.App
import com.dratavia.abc.AppConfig
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.handleApiError
import com.dratavia.abc.extensions.showToast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.dratavia.abc.extensions.getDimensionPixelSize
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.setInvisible
import com.dratavia.abc.extensions.setTextColorRes
import com.dratavia.abc.extensions.show
import com.dratavia.abc.nhome.MainActivity
import com.tencent.stat.StatService
import kotlinx.android.synthetic.main.activity_login_info.*
import java.util.Properties
import java.util.concurrent.TimeUnit

class LoginInfoActivity : BaseActivity<Presenter>() {

    /**
     * Holds the gender set by setGender; it is sent as the first argument of addUser and shown in
     * info.
     */
    var step = 0
    var isOnlyOne = false



    var isBoy = false
        private set

    override fun getStatusBarStyle() = if (AppConfig.isPad) 4 else 1

    override fun onRegisterSuccess() {

    }

    override fun createPresenter() = null

    var birthday = "2015-03-01"

    var name = ""

    override fun initViews() {
        // This local shadows the step field, so the "step" extra only picks the first page: 0
        // opens BirthdayFragment and any other value opens NameFragment.
        val step = intent.getIntExtra("step", 0)
        isOnlyOne = intent.getBooleanExtra("onlyOne", false)
        isBoy = intent.getBooleanExtra("isBoy", false)

        if (isOnlyOne) {
            stepGroup?.hide()
        } else {
            stepGroup?.show()
        }

        val fragmentName = if (step == 0) BirthdayFragment::class.java.simpleName else NameFragment::class.java.simpleName
        showFragment(fragmentName)

        // throttleFirst drops any further back taps within one second of the first, so a quick
        // double tap cannot pop two pages.
        back.clicks().throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe {
                onBackPressed()
            }.addToDisposeBag(disposables)
    }

    private fun dispatchLogin(isNameStep: Boolean) {
        if (isNameStep) {
            back?.show()
        } else {
            back?.setInvisible()
        }
    }


    private fun updateIntroduce(i: Int) {
        if (i == 0) {
            introduce.text = if (AppConfig.isPad) resources.getString(R.string.login_gender_pad) else resources.getString(R.string.login_gender)
        } else {
            introduce.text = if (AppConfig.isPad) resources.getString(R.string.login_name_pad) else resources.getString(R.string.login_name)
        }
    }

    /** The child's gender as the server takes it: 0 boy, 1 girl (BirthdayFragment). */
    fun setGender(gender: Int) {
        step = gender
    }

    fun shouldSkipName() = isOnlyOne

    /**
     * With the defaults this reads "gender=0,birthday=2015-03-01,name=".
     */
    val info get() = "gender=$step,birthday=$birthday,name=$name"

    /** Saves gender and birth date without a name (the name page is skipped), then leaves. */
    fun submitInfo() {
        // The request runs on the io scheduler and its result is handled on the main thread; the
        // subscription goes into disposables.
        AppConfig.api.addUser("$step", "", name, birthday)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the success path sends the local "change.user" broadcast and leaves the
                // screen; an API error code or a failed request shows the same failure toast and
                // keeps the user here.
                handleApiError(it.code, null, "修改失败", success = {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.dratavia.abc.change.user"))
                    finishWithResult()
                })
            }, { showToast("修改失败") }).addToDisposeBag(disposables)
    }

    fun finishWithResult() {
        // If the caller asked for "resultOk", the launch intent is reused as the result and
        // carries the entered name; otherwise MainActivity is started.
        if (intent.getBooleanExtra("resultOk", false)) {
            intent.putExtra("name", name)
            setResult(Activity.RESULT_OK, intent)
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        AppConfig.existFlag = if (!isOnlyOne) 1 else 0
        finish()
    }

    fun showFragment(tag: String) {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            val fragment = if (tag == BirthdayFragment::class.java.simpleName) BirthdayFragment() else NameFragment()
            if(tag == BirthdayFragment::class.java.simpleName){
                StatService.trackCustomKVEvent(App.getInstance(), "sign_up_birthday_enter", Properties())
            } else {
                StatService.trackCustomKVEvent(App.getInstance(), "sign_up_nickname_enter", Properties())
            }
            // Each added page gets its own back-stack entry, so the first page is also on the
            // stack; onBackPressed relies on this.
            supportFragmentManager.beginTransaction().add(R.id.container, fragment, tag).addToBackStack(null).commitAllowingStateLoss()
        } else {
            // pop everything stacked above the already existing fragment
            val stackIndex = supportFragmentManager.fragments.indexOf(fragment)
            // The range is fixed from the count when the loop starts. Example: two entries with
            // the found fragment at index 0 give one pop (i = 1). If indexOf returns -1, every
            // entry is popped.
            for (i in 0 until supportFragmentManager.backStackEntryCount) {
                if (i > stackIndex) {
                    supportFragmentManager.popBackStack()
                }
            }
        }
        updateStep(if (tag == BirthdayFragment::class.java.simpleName) 0 else 1)
    }

    override fun onBackPressed() {
        // One entry means only the first page is left, so popping would empty the container; the
        // activity finishes instead.
        if(supportFragmentManager.backStackEntryCount == 1){
            finish()
        }else{
            // The header is reset to page 0 before super pops the top entry.
            updateStep(0)
            super.onBackPressed()
        }
    }

    private fun updateStep(i: Int) {
        dispatchLogin(i == 1)
        updateIntroduce(i)
        updateStepIndicator(i)
        if (AppConfig.isPad) {
            updateLottie(i)
        }
    }

    private fun updateLottie(i: Int) {
        var lp = lottieView.layoutParams as ConstraintLayout.LayoutParams
        if (i == 1) {
            lottieView?.scaleX = -1.0f
            lottieView?.scaleY = 1.0f
            lp.marginStart = getDimensionPixelSize(R.dimen.pt_470)
        } else {
            lottieView?.scaleX = 1.0f
            lottieView?.scaleY = 1.0f
            lp.marginStart = getDimensionPixelSize(R.dimen.pt_125)
        }
        // Reassigning layoutParams is what applies the changed marginStart.
        lottieView.layoutParams = lp
        // The animation is started only when it is not already running, so switching pages does
        // not restart it.
        if (!lottieView.isAnimating) {
            lottieView.playAnimation()
        }

    }

    private fun updateStepIndicator(i: Int) {
        val lightView = if (i == 0) step1 as View else step2 as View
        var lp = stepLight.layoutParams as ConstraintLayout.LayoutParams
        // Constraining all four edges to the target view centres stepLight on step1 or step2.
        lp.startToStart = lightView.id
        lp.endToEnd = lightView.id
        lp.topToTop = lightView.id
        lp.bottomToBottom = lightView.id
        stepLight.layoutParams = lp

        if (i != 0) {
            step2.background = when {
                AppConfig.isPad -> {
                    step2.setTextColor(Color.parseColor("#46C8FF"))
                    resources.getDrawable(R.drawable.white_dot)
                }
                else -> {
                    step2.setTextColor(Color.parseColor("#46C864"))
                    resources.getDrawable(R.drawable.white_dot)
                }
            }
        } else {
            step2.setTextColorRes(R.color.white)
            step2.background = resources.getDrawable(R.drawable.login_info_step_unfinish)
        }
    }
}
