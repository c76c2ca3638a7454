// The view accessors of layout fragment_login_vcode, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_login_vcode

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dratavia.abc.R

val Fragment.phone: EditText get() = requireView().findViewById(R.id.phone)
val Fragment.countryCode: TextView get() = requireView().findViewById(R.id.countryCode)
val Fragment.button: TextView get() = requireView().findViewById(R.id.button)
val Fragment.switchLogin: TextView get() = requireView().findViewById(R.id.switchLogin)
val Fragment.phoneClear: ImageView get() = requireView().findViewById(R.id.phoneClear)
val Fragment.titleTv: TextView get() = requireView().findViewById(R.id.titleTv)
val Fragment.content: TextView get() = requireView().findViewById(R.id.content)
val Fragment.vcodeContainer: View get() = requireView().findViewById(R.id.vcodeContainer)
val Fragment.line: View get() = requireView().findViewById(R.id.line)
