// The view accessors of layout activity_login_info, in the package kotlin-android-extensions gave them (its
// synthetic properties); each finds the view by id in the activity.
package kotlinx.android.synthetic.main.activity_login_info

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dratavia.abc.R

val Activity.stepGroup get() = findViewById<View>(R.id.stepGroup)
val Activity.back get() = findViewById<ImageView>(R.id.back)
val Activity.introduce get() = findViewById<TextView>(R.id.introduce)
val Activity.lottieView get() = findViewById<LottieAnimationView>(R.id.lottieView)
val Activity.step1 get() = findViewById<TextView>(R.id.step1)
val Activity.step2 get() = findViewById<TextView>(R.id.step2)
val Activity.stepLight get() = findViewById<View>(R.id.stepLight)
