// The view accessors of layout fragment_login_vcode, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's view (null while it has none).
package kotlinx.android.synthetic.main.fragment_login_vcode

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dratavia.abc.R
import kotlinx.android.synthetic.ViewFinder

val Fragment.phone get() = ViewFinder.find<EditText>(this, R.id.phone)
val Fragment.countryCode get() = ViewFinder.find<TextView>(this, R.id.countryCode)
val Fragment.button get() = ViewFinder.find<TextView>(this, R.id.button)
val Fragment.switchLogin get() = ViewFinder.find<TextView>(this, R.id.switchLogin)
val Fragment.phoneClear get() = ViewFinder.find<ImageView>(this, R.id.phoneClear)
val Fragment.titleTv get() = ViewFinder.find<TextView>(this, R.id.titleTv)
val Fragment.content get() = ViewFinder.find<TextView>(this, R.id.content)
val Fragment.vcodeContainer get() = ViewFinder.find<View>(this, R.id.vcodeContainer)
val Fragment.line get() = ViewFinder.find<View>(this, R.id.line)
