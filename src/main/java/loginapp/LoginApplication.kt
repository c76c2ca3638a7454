/*
 * Implements the module's IApplication hooks as empty methods. Its companion keeps two
 * process-wide holders: a LiveData with the login control data and the one-key page's view
 * binding.
 */
package loginapp

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dratavia.module.basic.route.IApplication
import com.dratavia.module.login.bean.LoginControl
import com.dratavia.module.login.databinding.LoginAvtivityOnkeyBinding

/** Entry point of the login module: holds the login page control data and the one-key auth page's views. */
class LoginApplication : IApplication {
    override fun onCreate(application: Application) {}
    override fun createWhenConfirm(application: Application, isMainProcess: Boolean) {}
    override fun createWhenRestart() {}
    override fun loginSuccess(application: Application, isMainProcess: Boolean) {}

    companion object {
        /**
         * This stays empty until a caller sets it, so getLoginControl returns null before then.
         */
        private val loginControlData = MutableLiveData<LoginControl?>()
        /**
         * Keeps the binding, and the views it references, until setOneKeyBinding(null) replaces
         * it.
         */
        private var oneKeyBinding: LoginAvtivityOnkeyBinding? = null

        @JvmStatic fun getLoginControlData(): MutableLiveData<LoginControl?> = loginControlData
        @JvmStatic fun getLoginControl(): LoginControl? = loginControlData.value
        @JvmStatic fun getOneKeyBinding() = oneKeyBinding
        @JvmStatic fun setOneKeyBinding(binding: LoginAvtivityOnkeyBinding?) { oneKeyBinding = binding }
    }
}
