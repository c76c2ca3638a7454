// The view accessors of layout fragment_set_pwd, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's view (null while it has none).
package kotlinx.android.synthetic.main.fragment_set_pwd

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dratavia.abc.R
import kotlinx.android.synthetic.ViewFinder

val Fragment.password1 get() = ViewFinder.find<EditText>(this, R.id.password1)
val Fragment.password2 get() = ViewFinder.find<EditText>(this, R.id.password2)
val Fragment.icon1 get() = ViewFinder.find<ImageView>(this, R.id.icon1)
val Fragment.icon2 get() = ViewFinder.find<ImageView>(this, R.id.icon2)
val Fragment.eye1 get() = ViewFinder.find<CheckBox>(this, R.id.eye1)
val Fragment.eye2 get() = ViewFinder.find<CheckBox>(this, R.id.eye2)
val Fragment.button get() = ViewFinder.find<TextView>(this, R.id.button)
val Fragment.container get() = ViewFinder.find<View>(this, R.id.container)
val Fragment.phone get() = ViewFinder.find<View>(this, R.id.phone)
