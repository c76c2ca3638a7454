// The view accessors of layout fragment_login_password, in the package kotlin-android-extensions gave them (its synthetic
// properties); each finds the view by id in the fragment's view (null while it has none).
package kotlinx.android.synthetic.main.fragment_login_password

import androidx.fragment.app.Fragment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dratavia.abc.R
import kotlinx.android.synthetic.ViewFinder

/**
 * Each getter goes through ViewFinder.find with this fragment. It returns null before onCreateView
 * has returned a view and after onDestroyView. Reads from a callback that can outlive the view
 * need a null check.
 */
val Fragment.loginpassword_country get() = ViewFinder.find<TextView>(this, R.id.loginpassword_country)
val Fragment.loginpassword_countrycode get() = ViewFinder.find<TextView>(this, R.id.loginpassword_countrycode)
val Fragment.loginpassword_editphone get() = ViewFinder.find<EditText>(this, R.id.loginpassword_editphone)
val Fragment.loginpassword_delete get() = ViewFinder.find<ImageView>(this, R.id.loginpassword_delete)
val Fragment.loginpassword_editline1 get() = ViewFinder.find<View>(this, R.id.loginpassword_editline1)
val Fragment.loginpassword_wrongphone get() = ViewFinder.find<TextView>(this, R.id.loginpassword_wrongphone)
/**
 * The two rows have the same shape: an EditText, a plain View line and a TextView (wrongphone,
 * wrongpsw). The phone row adds the delete ImageView, and the password row adds the eye CheckBox.
 */
val Fragment.loginpassword_editpsw get() = ViewFinder.find<EditText>(this, R.id.loginpassword_editpsw)
val Fragment.loginpassword_eye get() = ViewFinder.find<CheckBox>(this, R.id.loginpassword_eye)
val Fragment.loginpassword_editline2 get() = ViewFinder.find<View>(this, R.id.loginpassword_editline2)
val Fragment.loginpassword_wrongpsw get() = ViewFinder.find<TextView>(this, R.id.loginpassword_wrongpsw)
val Fragment.loginpassword_btn get() = ViewFinder.find<TextView>(this, R.id.loginpassword_btn)
/**
 * login_to_find_password has no loginpassword_ prefix, so search for it under that name.
 */
val Fragment.login_to_find_password get() = ViewFinder.find<TextView>(this, R.id.login_to_find_password)
val Fragment.loginpassword_loginverify get() = ViewFinder.find<TextView>(this, R.id.loginpassword_loginverify)
