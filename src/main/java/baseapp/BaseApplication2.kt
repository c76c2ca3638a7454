package baseapp

import android.app.Application
import com.dratavia.module.basic.route.IApplication

/** Entry point of the base module, created by DrataviaRoute; it has nothing to set up. */
class BaseApplication2 : IApplication {
    override fun onCreate(application: Application) {}
    override fun createWhenConfirm(application: Application, isMainProcess: Boolean) {}
    override fun createWhenRestart() {}
    override fun loginSuccess(application: Application, isMainProcess: Boolean) {}
}
