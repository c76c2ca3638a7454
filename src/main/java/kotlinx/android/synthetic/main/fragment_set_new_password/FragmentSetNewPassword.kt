// The view accessors of layout fragment_set_new_password, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's views.
package kotlinx.android.synthetic.main.fragment_set_new_password

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dratavia.abc.R

val Fragment.setnewpsw_edit1: EditText get() = requireView().findViewById(R.id.setnewpsw_edit1)
val Fragment.setnewpsw_eye1: CheckBox get() = requireView().findViewById(R.id.setnewpsw_eye1)
val Fragment.setnewpsw_line1: View get() = requireView().findViewById(R.id.setnewpsw_line1)
val Fragment.setnewpsw_edit2: EditText get() = requireView().findViewById(R.id.setnewpsw_edit2)
val Fragment.setnewpsw_eye2: CheckBox get() = requireView().findViewById(R.id.setnewpsw_eye2)
val Fragment.setnewpsw_line2: View get() = requireView().findViewById(R.id.setnewpsw_line2)
val Fragment.setnewpsw_btn: TextView get() = requireView().findViewById(R.id.setnewpsw_btn)
