// The view accessors of layout fragment_login_password, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's views.
package kotlinx.android.synthetic.main.fragment_login_password

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dratavia.abc.R

val Fragment.loginpassword_country: TextView get() = requireView().findViewById(R.id.loginpassword_country)
val Fragment.loginpassword_countrycode: TextView get() = requireView().findViewById(R.id.loginpassword_countrycode)
val Fragment.loginpassword_editphone: EditText get() = requireView().findViewById(R.id.loginpassword_editphone)
val Fragment.loginpassword_delete: ImageView get() = requireView().findViewById(R.id.loginpassword_delete)
val Fragment.loginpassword_editline1: View get() = requireView().findViewById(R.id.loginpassword_editline1)
val Fragment.loginpassword_wrongphone: TextView get() = requireView().findViewById(R.id.loginpassword_wrongphone)
val Fragment.loginpassword_editpsw: EditText get() = requireView().findViewById(R.id.loginpassword_editpsw)
val Fragment.loginpassword_eye: CheckBox get() = requireView().findViewById(R.id.loginpassword_eye)
val Fragment.loginpassword_editline2: View get() = requireView().findViewById(R.id.loginpassword_editline2)
val Fragment.loginpassword_wrongpsw: TextView get() = requireView().findViewById(R.id.loginpassword_wrongpsw)
val Fragment.loginpassword_btn: TextView get() = requireView().findViewById(R.id.loginpassword_btn)
val Fragment.login_to_find_password: TextView get() = requireView().findViewById(R.id.login_to_find_password)
val Fragment.loginpassword_loginverify: TextView get() = requireView().findViewById(R.id.loginpassword_loginverify)
