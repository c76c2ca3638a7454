// The view accessors of layout fragment_login_verify, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's views.
package kotlinx.android.synthetic.main.fragment_login_verify

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dratavia.abc.R

val Fragment.login_title: TextView get() = requireView().findViewById(R.id.login_title)
val Fragment.login_title_des: TextView get() = requireView().findViewById(R.id.login_title_des)
val Fragment.loginverify_country: TextView get() = requireView().findViewById(R.id.loginverify_country)
val Fragment.loginverify_countrycode: TextView get() = requireView().findViewById(R.id.loginverify_countrycode)
val Fragment.loginverify_edit: EditText get() = requireView().findViewById(R.id.loginverify_edit)
val Fragment.loginverify_delete: ImageView get() = requireView().findViewById(R.id.loginverify_delete)
val Fragment.loginverify_inputnum: TextView get() = requireView().findViewById(R.id.loginverify_inputnum)
val Fragment.loginverify_btn: TextView get() = requireView().findViewById(R.id.loginverify_btn)
val Fragment.loginverify_treaty_ll: View get() = requireView().findViewById(R.id.loginverify_treaty_ll)
val Fragment.loginverify_checkbox: CheckBox get() = requireView().findViewById(R.id.loginverify_checkbox)
val Fragment.loginverify_treaty: TextView get() = requireView().findViewById(R.id.loginverify_treaty)
val Fragment.login_to_password_tv: TextView get() = requireView().findViewById(R.id.login_to_password_tv)
val Fragment.loginverify_wechat: TextView get() = requireView().findViewById(R.id.loginverify_wechat)
