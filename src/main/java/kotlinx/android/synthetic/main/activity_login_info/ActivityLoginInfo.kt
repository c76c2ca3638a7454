// The view accessors of layout activity_login_info, in the package kotlin-android-extensions gave them (its
// synthetic properties); each finds the view by id in the activity.
package kotlinx.android.synthetic.main.activity_login_info

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dratavia.abc.R

val Activity.stepGroup: View get() = findViewById(R.id.stepGroup)
val Activity.back: ImageView get() = findViewById(R.id.back)
val Activity.introduce: TextView get() = findViewById(R.id.introduce)
val Activity.lottieView: LottieAnimationView get() = findViewById(R.id.lottieView)
val Activity.step1: TextView get() = findViewById(R.id.step1)
val Activity.step2: TextView get() = findViewById(R.id.step2)
val Activity.stepLight: View get() = findViewById(R.id.stepLight)
