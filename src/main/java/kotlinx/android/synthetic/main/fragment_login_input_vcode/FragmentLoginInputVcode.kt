// The view accessors of layout fragment_login_input_vcode, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_login_input_vcode

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.TextView
import com.dratavia.abc.view.VerificationView
import com.dratavia.abc.R

val Fragment.verifyView: VerificationView get() = requireView().findViewById(R.id.verifyView)
val Fragment.content: TextView get() = requireView().findViewById(R.id.content)
val Fragment.refresh: TextView get() = requireView().findViewById(R.id.refresh)
val Fragment.titleTv: TextView get() = requireView().findViewById(R.id.titleTv)
val Fragment.container: View get() = requireView().findViewById(R.id.container)
