// The view accessors of layout fragment_set_pwd, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_set_pwd

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dratavia.abc.R

val Fragment.password1: EditText get() = requireView().findViewById(R.id.password1)
val Fragment.password2: EditText get() = requireView().findViewById(R.id.password2)
val Fragment.icon1: ImageView get() = requireView().findViewById(R.id.icon1)
val Fragment.icon2: ImageView get() = requireView().findViewById(R.id.icon2)
val Fragment.eye1: CheckBox get() = requireView().findViewById(R.id.eye1)
val Fragment.eye2: CheckBox get() = requireView().findViewById(R.id.eye2)
val Fragment.button: TextView get() = requireView().findViewById(R.id.button)
val Fragment.container: View get() = requireView().findViewById(R.id.container)
val Fragment.phone: View get() = requireView().findViewById(R.id.phone)
