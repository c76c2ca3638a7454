/*
 * Lets the user pick a child's name for a boy or a girl, either from a list fetched from the API
 * or by typing one made only of Latin letters, and returns it to the caller as the activity
 * result. The fetched response is cached in kidName, and the radio group switches between its boy
 * and girl lists. Each list feeds both the sticky-header adapter and the name bar, and taps on the
 * name bar scroll the list. Picking an entry plays its audio and slides in a panel showing the
 * name. Either confirm button ends the activity with "name" and "isBoy" extras. initViews must
 * install the adapter and its header decoration before any fetch result arrives, because the
 * result handler casts both.
 */
package com.dratavia.abc.singleactivity

import android.app.Activity
import android.content.Intent
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding2.widget.textChanges
import com.dratavia.abc.BaseActivity
import com.dratavia.abc.Presenter
import com.dratavia.abc.R
import com.dratavia.abc.AppConfig.api
import com.dratavia.abc.audio.IjkAudioPlayer
import com.dratavia.abc.bean.KidName
import com.dratavia.abc.bean.Names
import com.dratavia.abc.extensions.addToDisposeBag
import com.dratavia.abc.extensions.handleApiError
import com.dratavia.abc.extensions.hide
import androidx.core.view.isGone
import com.dratavia.abc.extensions.openAppSettings
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showToast
import com.dratavia.abc.extensions.subscribeWithBag
import com.dratavia.module.home.lesson.view.StickyRecyclerHeadersDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Implements (Int) -> Unit so the activity itself can be handed to name_bar.setItems as the tap
 * callback.
 */
class NameActivity : BaseActivity<Presenter>(), (Int) -> Unit {

    /**
     * Whole fetched response, holding both gender lists; while it is null, a radio switch triggers
     * a fresh fetch instead of reading from this cache.
     */
    private var kidName: KidName? = null
    private val name_rv by lazy { findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.name_rv) }
    private val appbar by lazy { findViewById<com.google.android.material.appbar.AppBarLayout>(R.id.appbar) }
    private val name_bar by lazy { findViewById<com.dratavia.abc.view.NameBar>(R.id.name_bar) }
    private val name_rg by lazy { findViewById<android.widget.RadioGroup>(R.id.name_rg) }
    private val name_voice by lazy { findViewById<TextView>(R.id.name_voice) }
    private val name_voice_rl by lazy { findViewById<android.view.View>(R.id.name_voice_rl) }
    private val name_back by lazy { findViewById<android.view.View>(R.id.name_back) }
    private val name_et by lazy { findViewById<android.widget.EditText>(R.id.name_et) }
    private val name_et_confirm by lazy { findViewById<TextView>(R.id.name_et_confirm) }
    private val name_voice_confirm by lazy { findViewById<TextView>(R.id.name_voice_confirm) }

    // Called by the name bar with the index of the picked entry
    override fun invoke(p1: Int) {
        scrollToPosition(p1)
    }

    /**
     * Pins the entry to the top of the list and expands the app bar only for the first entry; for
     * example, index 3 collapses the bar so more rows are visible.
     */
    fun scrollToPosition(index: Int) {
        (name_rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        appbar.setExpanded(index == 0, true)
    }


    override fun createPresenter(): Presenter? {
        return null
    }

    /**
     * The first fetch starts here, using the "isBoy" extra and defaulting to boy when the extra is
     * absent.
     */
    override fun onRegisterSuccess() {
        dispatchLogin(intent.getBooleanExtra("isBoy", true))
    }

    /**
     * Fetches on the io scheduler and handles the result on the main thread, so the views can be
     * touched directly. The block passed to handleApiError caches the response, picks the list for
     * isBoy, and updates the bar and then the adapter. getItemDecorationAt(0) works only because
     * the sticky decoration is the first decoration added in initViews.
     */
    private fun dispatchLogin(isBoy: Boolean) {
        api.fetchKidNames().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWithBag(this, disposables, {
            handleApiError(it.code, null, "获取失败，请重试", {
                kidName = it
                val adapter = name_rv.adapter as NameAdapter
                val data = if (isBoy) it.boy else it.girl
                showNames(data)
                adapter.setData(data, name_rv.getItemDecorationAt(0) as StickyRecyclerHeadersDecoration)
            }) {}
        }, {})
    }

    /**
     * A null list leaves the bar unchanged; otherwise only the name strings are passed on.
     */
    private fun showNames(data: List<Names>?) {
        data?.let {
            val temp = mutableListOf<String>()
            data.forEach {
                temp.add(it.name)
            }
            name_bar.setItems(temp, this)
        }
    }

    override fun initViews() {
        // The check runs before the change listener is set further down, so it sets the starting
        // state without starting a second fetch.
        if (intent.getBooleanExtra("isBoy", true)) name_rg.check(R.id.name_boy_rb) else name_rg.check(R.id.name_girl_rb)
        name_rv.layoutManager = LinearLayoutManager(this)
        // isExp true hides the voice panel; false plays the name and shows the panel. The isGone
        // guards stop the animation from restarting when the panel is already in the wanted state.
        val nameAdapter = NameAdapter { text, isExp ->
            name_voice.text = text
            if (isExp) {
                if (!name_voice_rl.isGone) {
                    val pushUp = AnimationUtils.loadAnimation(this, R.anim.push_from_top)
                    pushUp.duration = 500
                    pushUp.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
                        override fun onAnimationRepeat(p0: android.view.animation.Animation?) {

                        }

                        override fun onAnimationEnd(animation: android.view.animation.Animation?) {
                            name_voice_rl.hide()
                        }

                        override fun onAnimationStart(p0: android.view.animation.Animation?) {
                            // Padding is cleared as soon as hiding starts, so the list reclaims
                            // the space the panel covered.
                            name_rv.setPadding(0, 0, 0, 0)
                        }

                    })
                    name_voice_rl.startAnimation(pushUp)
                }
            } else {
                playAudio(text)
                if (name_voice_rl.isGone) {
                    val pushUp = AnimationUtils.loadAnimation(this, R.anim.push_from_bottom)
                    pushUp.duration = 500
                    pushUp.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
                        override fun onAnimationRepeat(p0: android.view.animation.Animation?) {

                        }

                        override fun onAnimationEnd(animation: android.view.animation.Animation?) {
                            // Reserves bottom padding equal to the panel height so the last rows
                            // are not hidden behind the panel; the height is read only after the
                            // panel was shown at animation start.
                            name_rv.setPadding(0, 0, 0, name_voice_rl.height)
                        }

                        override fun onAnimationStart(p0: android.view.animation.Animation?) {
                            name_voice_rl.show()
                        }

                    })
                    name_voice_rl.startAnimation(pushUp)
                }
            }

        }
        // Tapping the shown name replays its audio.
        name_voice.setOnClickListener {
            playAudio((it as TextView).text.toString())
        }
        name_rv.adapter = nameAdapter
        name_rv.addItemDecoration(StickyRecyclerHeadersDecoration(nameAdapter))
        // Once the data is cached, switching gender rebinds the adapter and bar from kidName
        // without a network call.
        name_rg.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.name_girl_rb) {
                if (kidName == null) {
                    dispatchLogin(false)
                } else {
                    kidName?.girl?.let {
                        (name_rv.adapter as NameAdapter).setData(it, name_rv.getItemDecorationAt(0) as StickyRecyclerHeadersDecoration)
                    }
                    showNames(kidName?.girl)
                }
            } else {
                if (kidName == null) {
                    dispatchLogin(true)
                } else {
                    kidName?.boy?.let {
                        (name_rv.adapter as NameAdapter).setData(it, name_rv.getItemDecorationAt(0) as StickyRecyclerHeadersDecoration)
                    }
                    showNames(kidName?.boy)
                }
            }
        }
        name_back.setOnClickListener { finish() }
        // textChanges also emits the starting text, so the button state is set at once.
        // throttleWithTimeout waits for a 100 ms pause and emits off the main thread, hence
        // observeOn. For example, "Amy" has length 3 and enables the button.
        name_et.textChanges().throttleWithTimeout(100, TimeUnit.MILLISECONDS).map { it.length == 0 }.observeOn(AndroidSchedulers.mainThread()).subscribe {
            name_et_confirm.isEnabled = !it
        }.addToDisposeBag(disposables)
        name_voice_confirm.setOnClickListener {
            val data = Intent()
            data.putExtra("name", name_voice.text.toString())
            // Gender comes from the radio state at confirm time, not from the launch extra.
            data.putExtra("isBoy", name_rg.checkedRadioButtonId == R.id.name_boy_rb)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        // The length check still matters, because the button can stay enabled during the 100 ms
        // before an erase is seen.
        name_et_confirm.setOnClickListener {
            val length = name_et.text.toString().length
            if (length == 0) {
                showToast("姓名不能为空")
                return@setOnClickListener
            }
            val regEx = "[a-z]+"
            // matches needs the whole text to be letters, case ignored: "Amy" passes, "Amy Lee"
            // and "Amy2" fail.
            if (!Regex(regEx, RegexOption.IGNORE_CASE).matches(name_et.text.toString())) {
                showToast("请填写您的英文名")
                return@setOnClickListener
            }
            val data = Intent()
            data.putExtra("name", name_et.text.toString())
            data.putExtra("isBoy", name_rg.checkedRadioButtonId == R.id.name_boy_rb)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    private fun playAudio(text: String) {
        // The path is audioPrefix followed by the lowercased name, so "Amy" plays the prefix plus
        // "amy.mp3".
        IjkAudioPlayer.instance.play("${kidName?.audioPrefix}${text.lowercase()}.mp3", false)
    }

    override fun finish() {
        super.finish()
    }
    override fun getStatusBarStyle() = 1
}
