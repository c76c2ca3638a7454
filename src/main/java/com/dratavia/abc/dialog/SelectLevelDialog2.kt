/*
 * Shows a level-selection dialog built from a UserLevel model and opens a course for the chosen
 * level. initView picks a default level and writes its key and value as tags on the open button.
 * It also shows a highlighted summary and inflates one row per levelAdvice entry. Clicking a row
 * rewrites those tags, so the open click always reads the latest choice when it posts openCourse.
 * On code 200 it calls finishCallback with a level number. The show method must set the callbacks
 * before the dialog appears, and releaseResources disposes the pending request.
 */
package com.dratavia.abc.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import io.reactivex.disposables.Disposable as c_2
import io.reactivex.functions.Consumer as d_2
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.orhanobut.logger.Logger
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.NetResult
import com.dratavia.abc.bean.UserLevel
import com.dratavia.abc.extensions.hide
import com.dratavia.abc.extensions.openWebActivity
import com.dratavia.abc.extensions.show
import com.dratavia.abc.extensions.showToast

class SelectLevelDialog2 : BaseDialogFragment<UserLevel>() {

    /**
     * Holds the current openCourse subscription so it can be disposed on a second click or on
     * release.
     */
    private var disposable: c_2? = null

    /**
     * Receives 1, 2, 3 or 0, derived from the selected key in the open-button handler.
     */
    private var finishCallback : ((Int) -> Unit)? = null

    private var closeCallback : (() -> Unit)? = null

    /**
     * Routes through withData, which calls the base withModel and narrows the result to this
     * class.
     */
    override fun withModel(model: UserLevel): BaseDialogFragment<UserLevel> {
        return withData(model)
    }

    /**
     * The cast narrows the return type so chained calls keep SelectLevelDialog2; it needs the base
     * method to return this instance.
     */
    override fun setNotFloat(): SelectLevelDialog2 {
        return super.setNotFloat() as SelectLevelDialog2
    }

    override fun initView() {

        // Without a model, the dialog closes before any view is looked up.
        val userLevel = model ?: let {
            dismiss()
            return
        }
        // Known level: take the first key of the first entry whose value equals it. For example,
        // [{"Level 1,Unit 1":1},{"Level 2,Unit 1":2}] with level 2 gives "Level 2,Unit 1". Level
        // -1 takes the last entry instead, if there is one.
        val selectedLevel = if (userLevel.level != -1) {
            val levels = userLevel.levelAdvice
                    .filter { it.values.contains(userLevel.level) }
                    .map { it.keys }
            levels.firstOrNull()?.first()
        } else {
            userLevel.levelAdvice.lastOrNull()?.keys?.first()
        } ?: "Level 1,Unit 1"

        // The open button's tags are the shared state for the final request. For example, selected
        // "Level 2,Unit 1" with entry {"Level 2,Unit 1":2} gives tag_value 2. If no entry holds
        // the key, such as with the fallback key, the value becomes 1.
        requireView().findViewById<TextView>(R.id.select_level_open).also {
            it.setTag(R.id.tag_key, selectedLevel)
            it.setTag(R.id.tag_value,
                    userLevel.levelAdvice.filter { ll ->
                        ll.containsKey(selectedLevel)
                    }.map { ll ->
                        ll.values.first()
                    }.firstOrNull() ?: 1
            )
        }

        requireView().findViewById<TextView>(R.id.select_level_content).apply {
            // Level -1 formats dialog_sl_no with one argument, and any other level formats
            // dialog_sl_yes with three.
            text = if (userLevel.level == -1) {
                requireView().findViewById<TextView>(R.id.select_level_open).text = "确认开通"
                // With residueCourseNum 12 this gives "12课时", and the colour span covers its first
                // occurrence in the formatted text.
                val residueCount = "${userLevel.residueCourseNum}课时"
                val formatText = String.format(resources.getString(R.string.dialog_sl_no), residueCount)
                SpannableString(formatText).also {
                    it.setSpan(ForegroundColorSpan(Color.parseColor("#EC9D64")),
                            formatText.indexOf(residueCount),
                            formatText.indexOf(residueCount) + residueCount.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            } else {
                // Writes back into the model, so later reads of levelString see the selected key
                // followed by a comma.
                if (userLevel.levelString.isNullOrEmpty()) {
                    userLevel.levelString = "$selectedLevel,"
                }
                requireView().findViewById<TextView>(R.id.select_level_open).text = "确认开通"
                val residueCount = "${userLevel.residueCourseNum}课时"
                val formatText = String.format(resources.getString(R.string.dialog_sl_yes), residueCount, userLevel.levelString, selectedLevel)
                SpannableString(formatText).also {
                    it.setSpan(ForegroundColorSpan(Color.parseColor("#EC9D64")),
                            formatText.indexOf(residueCount),
                            formatText.indexOf(residueCount) + residueCount.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    // coerceAtLeast(0) stops the span indices from going negative when the
                    // searched text is not found in formatText.
                    val advice = userLevel.levelString ?: "1"
                    it.setSpan(StyleSpan(Typeface.BOLD),
                            formatText.indexOf(advice).coerceAtLeast(0),
                            formatText.indexOf(advice).coerceAtLeast(0) + (userLevel.levelString?.length ?: 0).coerceAtLeast(0),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // Bolds the first occurrence of the selected level key in the same message.
                    it.setSpan(StyleSpan(Typeface.BOLD),
                            formatText.indexOf(selectedLevel).coerceAtLeast(0),
                            formatText.indexOf(selectedLevel).coerceAtLeast(0) + selectedLevel.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }

        // The arrow's enabled flag serves as the toggle state: when it is enabled the list is
        // shown, and the flag is then flipped for the next click.
        requireView().findViewById<View>(R.id.select_level_click).setOnClickListener {
            val isShow = requireView().findViewById<ImageView>(R.id.select_level_arrow).isEnabled
            if (isShow) {
                requireView().findViewById<ScrollView>(R.id.select_level_sv).show()
            } else {
                requireView().findViewById<ScrollView>(R.id.select_level_sv).hide()
            }
            requireView().findViewById<ImageView>(R.id.select_level_arrow).isEnabled = !isShow
        }

        requireView().findViewById<TextView>(R.id.select_level).text = selectedLevel
        // Clears old rows first so that running initView again does not add duplicate entries.
        requireView().findViewById<LinearLayout>(R.id.select_level_sv_ll).removeAllViews()
        userLevel.levelAdvice.forEach {
            val itemView = View.inflate(context, R.layout.dialog_select_item, null)
            // Only an entry whose first value equals the model's level shows the check icon.
            val ss = it.values.first()
            if(ss == userLevel.level){
                itemView.findViewById<ImageView>(R.id.select_item_icon).apply {
                    show()
                }
            }
            itemView.findViewById<TextView>(R.id.title_text).apply {
                text = it.keys.first()
            }
            // Each row carries its own key and value, which its click handler copies to the open
            // button.
            itemView.setTag(R.id.tag_key, it.keys.first())
            itemView.setTag(R.id.tag_value, it.values.first())
            requireView().findViewById<LinearLayout>(R.id.select_level_sv_ll).apply {
                addView(itemView)
            }
            // Copies the row's tags to the open button and its title to the label. It then fires
            // select_level_click, which runs the toggle above and collapses the list.
            itemView.setOnClickListener {
                val key = it.getTag(R.id.tag_key) as String
                val value = it.getTag(R.id.tag_value) as Int

                requireView().findViewById<TextView>(R.id.select_level_open).also {
                    it.setTag(R.id.tag_key, key)
                    it.setTag(R.id.tag_value, value)
                }
                requireView().findViewById<TextView>(R.id.select_level).apply {
                    text = it.findViewById<TextView>(R.id.title_text).text
                }
                requireView().findViewById<View>(R.id.select_level_click).performClick()
            }
        }
        // The close button calls closeCallback before dismissing; finishCallback is not called.
        requireView().findViewById<ImageView>(R.id.select_level_close).setOnClickListener {
            closeCallback?.invoke()
            dismiss()
        }
        // Opens the model's levelUrl full screen and dismisses without calling either callback.
        requireView().findViewById<TextView>(R.id.select_level_totest).setOnClickListener {
            context?.also {ctx ->
                ctx.openWebActivity(model!!.levelUrl, isFullScreen = true)
            }
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.select_level_open).setOnClickListener {
            val key = it.getTag(R.id.tag_key) as String
            val value = it.getTag(R.id.tag_value) as Int
            // Maps the key to a number by substring, checked in this order: "Level 2,Unit 1" gives
            // 2, and a key matching none of the three gives 0.
            val levelInt = if (key.contains("Level 1")) {
                1
            } else if (key.contains("Level 2")) {
                2
            } else if (key.contains("Level 3")) {
                3
            } else 0
            // Kept so releaseResources can call a() on it. A second click disposes the previous
            // request before replacing it.
            disposable?.dispose()
            // The request is sent with the tag value, not levelInt, on the io scheduler, and its
            // result is delivered on the main thread.
            disposable = AppConfig.api.openCourse(value).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(d_2<NetResult<Any>> {
                        Logger.d(it.toString())
                        // Only code 200 counts as success. Any other code shows a retry toast and
                        // leaves the dialog open.
                        if (it.code == 200) {
                            finishCallback?.invoke(levelInt)
                            dismissAllowingStateLoss()
                            context?.showToast("开课成功")
                        } else {
                            context?.showToast("网络请求失败，请重试")
                        }
                    }, d_2<Throwable> {
                        it.printStackTrace()
                        context?.showToast("网络请求失败，请检查网络")
                    })
        }

    }

    /**
     * Disposing here stops the request callbacks from touching the dialog after it is released.
     */
    override fun releaseResources() {
        disposable?.dispose()
    }

    /**
     * The callbacks are stored first. A null manager returns early and the dialog is never shown.
     */
    fun show(manager: FragmentManager?, closeCallback: (() -> Unit)?= null, finish : ((Int) -> Unit)) {
        finishCallback = finish
        this.closeCallback = closeCallback
        super.show(manager ?: return)
    }

    fun withData(data: UserLevel): SelectLevelDialog2 {
        return super.withModel(data) as SelectLevelDialog2
    }

    override fun getLayoutId(): Int = R.layout.dialog_select_level

}
