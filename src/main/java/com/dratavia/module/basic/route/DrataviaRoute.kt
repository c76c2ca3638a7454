/*
 * Holds a process-wide registry from string route keys to classes. init fills it by scanning a
 * package for IRoute implementations and calling addClass on a new instance of each. Lookups then
 * return classes, new fragments, static-method results or started IApplication modules. Each
 * getter throws for an unknown key.
 */
package com.dratavia.module.basic.route

import android.content.Context
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.application.BaseApplication
import common.AppException
import common.DebugLog
import common.Json
import config.AppFlags
import util.AppLog
import scanner.ClassFinder
import settings.AppSettings

// Package scanned for IRoute implementations
private const val ROUTE_NAMES = "com.dratavia.annotation.utils"

class DrataviaRoute {

    private val clazzMap = HashMap<String, Class<*>>()

    fun init(context: Context) {
        // One try wraps the whole loop, so a class that fails to load or construct stops the scan
        // of the classes after it; the error is only logged.
        try {
            ClassFinder.instance.scan(context, ROUTE_NAMES).forEach {
                val clazz = Class.forName(it)
                if (IRoute::class.java.isAssignableFrom(clazz))
                    (clazz.newInstance() as IRoute).addClass()
            }
        } catch (t: Throwable) {
            AppLog.error(t.localizedMessage)
            t.printStackTrace()
        }
    }

    fun addClass(key: String, clazz: Class<*>) {
        // Empty keys are ignored, and the first class registered under a key wins.
        if (key.isEmpty() || clazzMap.containsKey(key)) return
        clazzMap[key] = clazz
    }

    fun getActivityClazz(name: String): Class<*> {
        return clazzMap[name]
            ?: throw IllegalStateException("activity $name not fond ")
    }

    fun getFragment(name: String): BaseFragment<*,*,*> {
        DebugLog.print(Json.stringify(clazzMap.keys))
        // A new instance is made on every call. A missing key and a class that is not a
        // BaseFragment both end in AppException.
        val fragment = clazzMap[name]?.newInstance() as? BaseFragment<*,*,*>
        return fragment?: throw AppException("fragment named $name not fond")
    }

    fun getClazz(name: String): Class<*> {
        return clazzMap[name]
            ?: throw IllegalStateException("class $name not fond ")
    }

    fun excuteStaticRouteFun(routeName: String, funName: String): Any? {
        // An unknown route throws here, outside the try. The method must be public and take no
        // arguments; errors from finding or invoking it are logged and return null.
        val clazz = this.getClazz(routeName)
        var rc: Any? = null
        try {
            rc = clazz.getMethod(funName).invoke(null)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return rc
    }

    fun getWechatInstall(): Boolean {
        // Only a Boolean true counts; null or any other value gives false.
        return excuteStaticRouteFun("wechat/application", "wxInstall") == true
    }

    fun initModuleApplication(baseApplication: BaseApplication): List<IApplication> {
        // Each key containing "application" yields a new instance per call, and onCreate always
        // runs. createWhenConfirm then runs once privacy is confirmed, or before confirmation only
        // if AppFlags.IS_APPLICATION is set.
        val l = clazzMap.filter {
            it.key.contains("application")
        }.values.map {
            (it.newInstance() as IApplication).apply {
                onCreate(baseApplication)
                if(!AppSettings.isPrivacyConfirmed) {
                    if(AppFlags.IS_APPLICATION)
                        createWhenConfirm(baseApplication, BaseApplication.isAgreed)
                }
                else
                    createWhenConfirm(baseApplication, BaseApplication.isAgreed)
            }
        }
        return l
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DrataviaRoute()
        }
    }
}
