// The view accessors of layout fragment_login_verify, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's view (null while it has none).
package kotlinx.android.synthetic.main.fragment_login_verify

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dratavia.abc.R
import kotlinx.android.synthetic.ViewFinder

/**
 * Each read runs a new lookup under the fragment's root view and returns null while the fragment
 * has no view. A stored result stays valid only as long as that view lives.
 */
val Fragment.login_title get() = ViewFinder.find<TextView>(this, R.id.login_title)
val Fragment.login_title_des get() = ViewFinder.find<TextView>(this, R.id.login_title_des)
val Fragment.loginverify_country get() = ViewFinder.find<TextView>(this, R.id.loginverify_country)
val Fragment.loginverify_countrycode get() = ViewFinder.find<TextView>(this, R.id.loginverify_countrycode)
val Fragment.loginverify_edit get() = ViewFinder.find<EditText>(this, R.id.loginverify_edit)
val Fragment.loginverify_delete get() = ViewFinder.find<ImageView>(this, R.id.loginverify_delete)
val Fragment.loginverify_inputnum get() = ViewFinder.find<TextView>(this, R.id.loginverify_inputnum)
val Fragment.loginverify_btn get() = ViewFinder.find<TextView>(this, R.id.loginverify_btn)
/**
 * loginverify_treaty_ll is typed as plain View. The CheckBox and TextView under the next two names
 * are separate lookups and are not reached through it.
 */
val Fragment.loginverify_treaty_ll get() = ViewFinder.find<View>(this, R.id.loginverify_treaty_ll)
val Fragment.loginverify_checkbox get() = ViewFinder.find<CheckBox>(this, R.id.loginverify_checkbox)
val Fragment.loginverify_treaty get() = ViewFinder.find<TextView>(this, R.id.loginverify_treaty)
/**
 * login_to_password_tv and loginverify_wechat are TextViews, so their text and listeners are set
 * directly on the returned value.
 */
val Fragment.login_to_password_tv get() = ViewFinder.find<TextView>(this, R.id.login_to_password_tv)
val Fragment.loginverify_wechat get() = ViewFinder.find<TextView>(this, R.id.loginverify_wechat)
