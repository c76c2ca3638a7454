/*
 * Holds the splash module's IApplication hooks, all empty, and static helpers. These are a factory
 * that builds the privacy dialog with its texts and listener, and the age-confirmation flag kept
 * in PreferenceStore.
 */
package splashapp

import android.app.Activity
import android.app.Application
import com.dratavia.module.basic.dialog.BaseDialog
import com.dratavia.module.basic.route.IApplication
import policy.PrivacyDialogListener
import preference.PreferenceStore

/** The splash module: the privacy dialog and the age confirmation. */
class SplashApplication : IApplication {
    override fun onCreate(application: Application) {}
    override fun createWhenConfirm(application: Application, isMainProcess: Boolean) {}
    override fun createWhenRestart() {}
    override fun loginSuccess(application: Application, isMainProcess: Boolean) {}

    companion object {
        private const val KEY_AGE = "age_confirmed"

        /** [title] and [content] replace the dialog's own texts when not empty. */
        @JvmStatic
        fun createPrivacyDialog(activity: Activity, title: String, content: String, listener: PrivacyDialogListener): BaseDialog<*, *> =
            PrivacyDialog().apply { setTexts(title, content); setListener(listener) }

        /**
         * Defaults to false, so the age question counts as unanswered until setAgeConfirmed(true)
         * has been stored.
         */
        @JvmStatic fun isAgeConfirmed() = PreferenceStore.getBoolean(KEY_AGE, false)
        @JvmStatic fun setAgeConfirmed(confirmed: Boolean) = PreferenceStore.putBoolean(KEY_AGE, confirmed)
    }
}
