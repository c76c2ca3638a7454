// The view accessors of layout fragment_set_new_password, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's view (null while it has none).
package kotlinx.android.synthetic.main.fragment_set_new_password

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dratavia.abc.R
import kotlinx.android.synthetic.ViewFinder

val Fragment.setnewpsw_edit1 get() = ViewFinder.find<EditText>(this, R.id.setnewpsw_edit1)
val Fragment.setnewpsw_eye1 get() = ViewFinder.find<CheckBox>(this, R.id.setnewpsw_eye1)
val Fragment.setnewpsw_line1 get() = ViewFinder.find<View>(this, R.id.setnewpsw_line1)
val Fragment.setnewpsw_edit2 get() = ViewFinder.find<EditText>(this, R.id.setnewpsw_edit2)
val Fragment.setnewpsw_eye2 get() = ViewFinder.find<CheckBox>(this, R.id.setnewpsw_eye2)
val Fragment.setnewpsw_line2 get() = ViewFinder.find<View>(this, R.id.setnewpsw_line2)
val Fragment.setnewpsw_btn get() = ViewFinder.find<TextView>(this, R.id.setnewpsw_btn)
