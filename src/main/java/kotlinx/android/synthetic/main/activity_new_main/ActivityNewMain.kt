// The view accessors of layout activity_new_main, in the package kotlin-android-extensions gave them (its
// synthetic properties); each finds the view by id in the activity.
package kotlinx.android.synthetic.main.activity_new_main

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.dratavia.abc.R
import com.dratavia.abc.view.GuideView

/**
 * Each getter runs findViewById again on every read, searching the activity's window, and caches
 * nothing. Hold the result in a local variable when it is used several times in one pass. Before
 * setContentView, or in an activity with another layout, the getter returns null.
 */
val Activity.main_root get() = findViewById<ViewGroup>(R.id.main_root)
val Activity.main_hsv get() = findViewById<HorizontalScrollView>(R.id.main_hsv)
val Activity.main_content get() = findViewById<ConstraintLayout>(R.id.main_content)
val Activity.main_step_ll get() = findViewById<LinearLayout>(R.id.main_step_ll)
/**
 * The type argument is cast on each read. If the layout declares another view class under this id,
 * the read throws ClassCastException.
 */
val Activity.taotao get() = findViewById<LottieAnimationView>(R.id.taotao)
val Activity.taotao_go get() = findViewById<LottieAnimationView>(R.id.taotao_go)
val Activity.main_title get() = findViewById<TextView>(R.id.main_title)
/**
 * main_level_ll, and gift_back below, are typed as plain View, so only View members can be reached
 * without a cast. main_step_ll, by contrast, is a LinearLayout.
 */
val Activity.main_level_ll get() = findViewById<View>(R.id.main_level_ll)
val Activity.main_level_tv get() = findViewById<TextView>(R.id.main_level_tv)
val Activity.main_unit_tv get() = findViewById<TextView>(R.id.main_unit_tv)
val Activity.gift_back get() = findViewById<View>(R.id.gift_back)
val Activity.main_lession_back get() = findViewById<View>(R.id.main_lession_back)
val Activity.main_lession_back_view get() = findViewById<View>(R.id.main_lession_back_view)
val Activity.main_next_iv_12 get() = findViewById<View>(R.id.main_next_iv_12)
/**
 * main_guide_view resolves to the app's own GuideView class, so this file depends on that class
 * staying in com.dratavia.abc.view.
 */
val Activity.main_guide_view get() = findViewById<GuideView>(R.id.main_guide_view)
val Activity.main_lessons_parent get() = findViewById<LinearLayout>(R.id.main_lessons_parent)
/**
 * The lesson_preview, lesson_study, lesson_homework, lesson_gift and lesson_report groups follow
 * one pattern: a root view, a _cl view, a _lock view and a name CheckedTextView (lesson_hw_name
 * for homework). Some groups add their own extras after these.
 */
val Activity.lesson_preview get() = findViewById<View>(R.id.lesson_preview)
val Activity.lesson_preview_cl get() = findViewById<View>(R.id.lesson_preview_cl)
val Activity.lesson_preview_lock get() = findViewById<View>(R.id.lesson_preview_lock)
val Activity.lesson_preview_name get() = findViewById<CheckedTextView>(R.id.lesson_preview_name)
val Activity.lesson_study get() = findViewById<View>(R.id.lesson_study)
val Activity.lesson_study_cl get() = findViewById<View>(R.id.lesson_study_cl)
val Activity.lesson_study_lock get() = findViewById<View>(R.id.lesson_study_lock)
val Activity.lesson_study_name get() = findViewById<CheckedTextView>(R.id.lesson_study_name)
/**
 * Only the study group has a RatingBar and a ProgressBar.
 */
val Activity.lesson_study_star get() = findViewById<RatingBar>(R.id.lesson_study_star)
val Activity.lesson_study_progress get() = findViewById<ProgressBar>(R.id.lesson_study_progress)
val Activity.lesson_homework get() = findViewById<View>(R.id.lesson_homework)
val Activity.lesson_homework_cl get() = findViewById<View>(R.id.lesson_homework_cl)
val Activity.lesson_homework_lock get() = findViewById<View>(R.id.lesson_homework_lock)
val Activity.lesson_hw_name get() = findViewById<CheckedTextView>(R.id.lesson_hw_name)
/**
 * The homework group's extra is a plain TextView score, and the gift group's extra is a
 * LottieAnimationView picture.
 */
val Activity.lesson_hw_score get() = findViewById<TextView>(R.id.lesson_hw_score)
val Activity.lesson_gift get() = findViewById<View>(R.id.lesson_gift)
val Activity.lesson_gift_cl get() = findViewById<View>(R.id.lesson_gift_cl)
val Activity.lesson_gift_lock get() = findViewById<View>(R.id.lesson_gift_lock)
val Activity.lesson_gift_name get() = findViewById<CheckedTextView>(R.id.lesson_gift_name)
val Activity.lesson_gift_pic get() = findViewById<LottieAnimationView>(R.id.lesson_gift_pic)
val Activity.lesson_report get() = findViewById<View>(R.id.lesson_report)
val Activity.lesson_report_cl get() = findViewById<View>(R.id.lesson_report_cl)
val Activity.lesson_report_lock get() = findViewById<View>(R.id.lesson_report_lock)
val Activity.lesson_report_name get() = findViewById<CheckedTextView>(R.id.lesson_report_name)
