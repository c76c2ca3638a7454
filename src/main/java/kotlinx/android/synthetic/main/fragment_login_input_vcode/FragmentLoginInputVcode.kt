// The view accessors of layout fragment_login_input_vcode, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's view (null while it has none).
package kotlinx.android.synthetic.main.fragment_login_input_vcode

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.TextView
import com.dratavia.abc.view.VerificationView
import com.dratavia.abc.R
import kotlinx.android.synthetic.ViewFinder

val Fragment.verifyView get() = ViewFinder.find<VerificationView>(this, R.id.verifyView)
val Fragment.content get() = ViewFinder.find<TextView>(this, R.id.content)
val Fragment.refresh get() = ViewFinder.find<TextView>(this, R.id.refresh)
val Fragment.titleTv get() = ViewFinder.find<TextView>(this, R.id.titleTv)
val Fragment.container get() = ViewFinder.find<View>(this, R.id.container)
