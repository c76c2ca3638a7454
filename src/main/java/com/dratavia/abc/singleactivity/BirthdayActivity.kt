/*
 * Shows a date picker for a baby's birthday and, on confirm, either fetches a trial lesson or
 * sends the user to login with the chosen date. initViews styles the three internal spinners of
 * the DatePicker and wires the back animation and the confirm button. onDateChanged keeps
 * birthDate and the label under the picker up to date. The confirm handler reads birthDate,
 * falling back to today's date when it is still unset. Every success path sets RESULT_OK and then
 * finishes this screen.
 */
package com.dratavia.abc.singleactivity

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jakewharton.rxbinding2.view.clicks
import com.dratavia.abc.App
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.Presenter as IPresenter
import com.dratavia.abc.AppConfig.api
import com.dratavia.abc.bean.TrialLessonResult
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.isVerifyEnabled
import com.dratavia.abc.extensions.launchIntentForResult
import com.dratavia.abc.extensions.openWebActivityForResult
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.AppConfig.hasToken
import appstate.isTablet
import com.dratavia.abc.nlogin.NewLoginActivity
import com.dratavia.abc.utils.DateUtils
import com.tencent.stat.StatService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Properties
import java.util.concurrent.TimeUnit

class BirthdayActivity : BaseActivity<IPresenter>(), DatePicker.OnDateChangedListener {

    /**
     * Stored as year-month-day with a one-based month and no zero padding; null until the user
     * moves the picker or presses confirm.
     */
    private var birthDate: String? = null
    /**
     * Read from the launching intent and passed on unchanged to NewLoginActivity.
     */
    private var meetGiftUrl: String? = null
    private val birthday_picker by lazy { findViewById<DatePicker>(com.dratavia.abc.R.id.datePicker) }
    private val birthday_back by lazy { findViewById<com.airbnb.lottie.LottieAnimationView>(com.dratavia.abc.R.id.animationView) }
    private val birthday_btn by lazy { findViewById<View>(com.dratavia.abc.R.id.birthday_btn) }
    private val birthday_age by lazy { findViewById<android.widget.TextView>(com.dratavia.abc.R.id.birthday_age) }
    /**
     * Sets RESULT_OK before finishing so that the caller can tell a completed login from a back
     * press.
     */
    override fun onLoginSuccess(role: Int) {
        super.onLoginSuccess(role)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun initViews() {
        meetGiftUrl = intent.getStringExtra("meetGiftUrl")
        //默认宝宝的生日设置为当前系统的日期
        birthday_picker.init(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH), this)
        // The picker starts at today, and maxDate stops the user from moving it into the future.
        // init only registers the listener, so birthDate stays null until the first change.
        birthday_picker.maxDate = System.currentTimeMillis()

        //初始化选择日期的控件
        var system = Resources.getSystem()
        // getIdentifier looks up the framework's own ids for the year, month and day spinners
        // inside the DatePicker. The cast throws if no such child is found.
        var yearId = system.getIdentifier("year", "id", "android")
        val yearPicker = birthday_picker.findViewById<View>(yearId) as NumberPicker
        sizePicker(yearPicker)
        tintDivider(yearPicker)


        var monthId = system.getIdentifier("month", "id", "android")
        val monthPicker = birthday_picker.findViewById<View>(monthId) as NumberPicker
        sizePicker(monthPicker)
        tintDivider(monthPicker)

        var dayId = system.getIdentifier("day", "id", "android")
        val dayPicker = birthday_picker.findViewById<View>(dayId) as NumberPicker
        sizePicker(dayPicker)
        tintDivider(dayPicker)

        // throttleFirst keeps only the first tap in each 500 ms window, so a double tap cannot
        // queue a second finish.
        birthday_back.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    birthday_back.playAnimation()
                    // The 300 ms delay lets the Lottie animation start playing before the screen
                    // closes.
                    birthday_back.postDelayed({
                        finish()
                    }, 300)
                }.addToDisposeBag(disposables)
        // Logs a custom stat event, then takes one of three routes. With a token it requests a
        // trial lesson. Without one, a non-tablet with verification enabled goes through
        // toOAuthLogin first. Every other case opens NewLoginActivity directly.
        birthday_btn.setOnClickListener {
            //埋点
            val properties = Properties()
            properties.setProperty("baby_birthday_confirm", "baby_birthday_confirm")
            StatService.trackCustomKVEvent(App.getInstance(), "first_gift", properties)


            // Builds the fallback date the same way as onDateChanged. Calendar.MONTH is
            // zero-based, so 1 is added.
            if (birthDate.isNullOrEmpty()) {
                birthDate = "${Calendar.getInstance().get(Calendar.YEAR)}-${Calendar.getInstance().get(Calendar.MONTH) + 1}-${Calendar.getInstance().get(Calendar.DAY_OF_MONTH)}"
            }
            if (hasToken()) {
                // birthDate is non-null here because of the fallback above. The request runs on
                // the io scheduler and its result is handled on the main thread.
                api.fetchTrialLesson(birthDate!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<TrialLessonResult> {
                            // Any code other than 200 only shows the server message and leaves the
                            // screen open. A network error is just printed.
                            if (it.code == 200) {
                                // With no cid, the trial lesson web page opens. Otherwise a local
                                // broadcast "com.dratavia.abc.experience" goes to in-process
                                // receivers.
                                if (it.data.cid == null) {
                                    setResult(Activity.RESULT_OK)
                                    // landscape from the response is inverted, because the helper
                                    // expects a portrait flag.
                                    openWebActivityForResult(it.data.trialURL, isPortrait = !(it.data.landscape))
                                    finish()
                                } else {
                                    setResult(Activity.RESULT_OK)
                                    // The cid goes out as an extra on the local broadcast, so only
                                    // receivers registered in this process see it.
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.dratavia.abc.experience").putExtra("cid", it.data.cid))
                                    finish()
                                }
                            } else {
                                showToast(it.msg)
                            }
                        }, Consumer<Throwable> { it.printStackTrace() }).addToDisposeBag(disposables)
            } else if (!isTablet() && isVerifyEnabled()) {
                // The callback ignores both of its arguments and always builds the same login
                // intent as the direct branch below.
                toOAuthLogin(true, 0, { _: Boolean, _: Int ->
                    val extras = arrayOf<Pair<String, Any?>>("action" to 13, "meetGiftUrl" to meetGiftUrl, "info" to birthDate)
                    val loginIntent = Intent(this, NewLoginActivity::class.java)
                    // The when picks the typed putExtra overload for each value. A null
                    // meetGiftUrl is stored as a null Serializable. Strings match the CharSequence
                    // branch, because that check comes first. Any unsupported type throws.
                    for ((key, value) in extras) {
                        when (value) {
                            null -> loginIntent.putExtra(key, null as Serializable?)
                            is Int -> loginIntent.putExtra(key, value)
                            is Long -> loginIntent.putExtra(key, value)
                            is CharSequence -> loginIntent.putExtra(key, value)
                            is String -> loginIntent.putExtra(key, value)
                            is Float -> loginIntent.putExtra(key, value)
                            is Double -> loginIntent.putExtra(key, value)
                            is Char -> loginIntent.putExtra(key, value)
                            is Short -> loginIntent.putExtra(key, value)
                            is Boolean -> loginIntent.putExtra(key, value)
                            is Serializable -> loginIntent.putExtra(key, value)
                            is Bundle -> loginIntent.putExtra(key, value)
                            is Parcelable -> loginIntent.putExtra(key, value)
                            is Array<*> -> when {
                                value.isArrayOf<CharSequence>() -> loginIntent.putExtra(key, value)
                                value.isArrayOf<String>() -> loginIntent.putExtra(key, value)
                                value.isArrayOf<Parcelable>() -> loginIntent.putExtra(key, value)
                                else -> throw Exception("Intent extra $key has wrong type ${value.javaClass.name}")
                            }
                            is IntArray -> loginIntent.putExtra(key, value)
                            is LongArray -> loginIntent.putExtra(key, value)
                            is FloatArray -> loginIntent.putExtra(key, value)
                            is DoubleArray -> loginIntent.putExtra(key, value)
                            is CharArray -> loginIntent.putExtra(key, value)
                            is ShortArray -> loginIntent.putExtra(key, value)
                            is BooleanArray -> loginIntent.putExtra(key, value)
                            else -> throw Exception("Intent extra $key has wrong type ${value.javaClass.name}")
                        }
                    }
                    // The trailing lambda closes this screen with RESULT_OK once the launched
                    // login reports back.
                    launchIntentForResult(loginIntent, null, null) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }, false)
            } else {
                // The extras are action 13, meetGiftUrl and the birth date under the key info.
                val extras = arrayOf<Pair<String, Any?>>("action" to 13, "meetGiftUrl" to meetGiftUrl, "info" to birthDate)
                val loginIntent = Intent(this, NewLoginActivity::class.java)
                for ((key, value) in extras) {
                    when (value) {
                        null -> loginIntent.putExtra(key, null as Serializable?)
                        is Int -> loginIntent.putExtra(key, value)
                        is Long -> loginIntent.putExtra(key, value)
                        is CharSequence -> loginIntent.putExtra(key, value)
                        is String -> loginIntent.putExtra(key, value)
                        is Float -> loginIntent.putExtra(key, value)
                        is Double -> loginIntent.putExtra(key, value)
                        is Char -> loginIntent.putExtra(key, value)
                        is Short -> loginIntent.putExtra(key, value)
                        is Boolean -> loginIntent.putExtra(key, value)
                        is Serializable -> loginIntent.putExtra(key, value)
                        is Bundle -> loginIntent.putExtra(key, value)
                        is Parcelable -> loginIntent.putExtra(key, value)
                        is Array<*> -> when {
                            value.isArrayOf<CharSequence>() -> loginIntent.putExtra(key, value)
                            value.isArrayOf<String>() -> loginIntent.putExtra(key, value)
                            value.isArrayOf<Parcelable>() -> loginIntent.putExtra(key, value)
                            else -> throw Exception("Intent extra $key has wrong type ${value.javaClass.name}")
                        }
                        is IntArray -> loginIntent.putExtra(key, value)
                        is LongArray -> loginIntent.putExtra(key, value)
                        is FloatArray -> loginIntent.putExtra(key, value)
                        is DoubleArray -> loginIntent.putExtra(key, value)
                        is CharArray -> loginIntent.putExtra(key, value)
                        is ShortArray -> loginIntent.putExtra(key, value)
                        is BooleanArray -> loginIntent.putExtra(key, value)
                        else -> throw Exception("Intent extra $key has wrong type ${value.javaClass.name}")
                    }
                }
                launchIntentForResult(loginIntent, null, null) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

        }
    }

    override fun onRegisterSuccess() {
    }

    /**
     * monthOfYear is zero-based, so a value of 0 is stored as month 1.
     */
    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        birthDate = "$year-${monthOfYear + 1}-$dayOfMonth"
        // SimpleDateFormat parses the unpadded month and day. The label shows the result of
        // yearsSince for that date, followed by the 岁 suffix.
        birthday_age.text = "${DateUtils.INSTANCE.yearsSince(SimpleDateFormat("yyyy-MM-dd").parse(birthDate))}岁"
    }

    /**
     * This screen has no presenter, so the base class receives null.
     */
    override fun createPresenter(): IPresenter? {
        return null
    }

    /**
     * 修改分割线的颜色
     */
    private fun tintDivider(picker: NumberPicker) {
        // The range 0..childCount is inclusive, so the body runs childCount + 1 times, and each
        // pass sets the same field.
        for (i in 0..picker.childCount) {
            try {
                // mSelectionDivider is a private field of NumberPicker. It is read through
                // reflection, and setAccessible is needed before set.
                val declaredField = picker.javaClass.getDeclaredField("mSelectionDivider")
                declaredField.isAccessible = true
                // The new divider only shows after invalidate forces a redraw.
                declaredField.set(picker, ColorDrawable(Color.parseColor("#FF813A")))
                picker.invalidate()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 调整Picker的子组件的宽度
     */
    private fun sizePicker(picker: NumberPicker) {
        // LayoutParams take raw pixels. Phones get 180 px width with 40 px side margins; tablets
        // get 80 px width with 20 px side margins.
        if (!isTablet()) {
            val params = LinearLayout.LayoutParams(180, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(40, 0, 40, 0)
            picker.layoutParams = params
        } else {
            val params = LinearLayout.LayoutParams(80, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(20, 0, 20, 0)
            picker.layoutParams = params
        }
    }
}
