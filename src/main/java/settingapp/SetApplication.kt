package settingapp

import android.app.Application
import com.dratavia.module.basic.route.IApplication

/** Entry point of the settings module, created by DrataviaRoute; it has nothing to set up. */
class SetApplication : IApplication {
    override fun onCreate(application: Application) {}
    override fun createWhenConfirm(application: Application, isMainProcess: Boolean) {}
    override fun createWhenRestart() {}
    override fun loginSuccess(application: Application, isMainProcess: Boolean) {}
}
