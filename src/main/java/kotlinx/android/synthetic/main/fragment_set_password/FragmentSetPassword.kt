// The view accessors of layout fragment_set_password, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's views.
package kotlinx.android.synthetic.main.fragment_set_password

import androidx.fragment.app.Fragment
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dratavia.abc.R

val Fragment.setpsw_edit: EditText get() = requireView().findViewById(R.id.setpsw_edit)
val Fragment.setpsw_eye: CheckBox get() = requireView().findViewById(R.id.setpsw_eye)
val Fragment.setpsw_btn: TextView get() = requireView().findViewById(R.id.setpsw_btn)
val Fragment.setpsw_jump: TextView get() = requireView().findViewById(R.id.setpsw_jump)
