// The view accessors of layout new_main_tell, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id under the given view.
package kotlinx.android.synthetic.main.new_main_tell.view

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dratavia.abc.R

val View.main_taotao_tell_loading get() = findViewById<View>(R.id.main_taotao_tell_loading)
val View.main_taotao_tell_pic get() = findViewById<LottieAnimationView>(R.id.main_taotao_tell_pic)
val View.main_taotao_tell_name get() = findViewById<TextView>(R.id.main_taotao_tell_name)
val View.main_taotao_tell_star get() = findViewById<RatingBar>(R.id.main_taotao_tell_star)
