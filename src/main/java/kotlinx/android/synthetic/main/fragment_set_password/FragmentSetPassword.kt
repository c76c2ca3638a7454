// The view accessors of layout fragment_set_password, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's view (null while it has none).
package kotlinx.android.synthetic.main.fragment_set_password

import androidx.fragment.app.Fragment
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dratavia.abc.R
import kotlinx.android.synthetic.ViewFinder

val Fragment.setpsw_edit get() = ViewFinder.find<EditText>(this, R.id.setpsw_edit)
val Fragment.setpsw_eye get() = ViewFinder.find<CheckBox>(this, R.id.setpsw_eye)
val Fragment.setpsw_btn get() = ViewFinder.find<TextView>(this, R.id.setpsw_btn)
val Fragment.setpsw_jump get() = ViewFinder.find<TextView>(this, R.id.setpsw_jump)
