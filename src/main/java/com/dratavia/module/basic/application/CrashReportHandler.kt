package com.dratavia.module.basic.application

import com.tencent.bugly.crashreport.CrashReport
import le.ContextElement
import le.CoroutineContext
import nh.ExceptionHandler

/**
 * 协程异常处理：将异常上报到 Bugly。
 */
class CrashReportHandler() : ContextElement(ExceptionHandler), ExceptionHandler {
    /**
     * Posted as a caught exception, so Bugly records it without treating it as an app crash.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CrashReport.postCatchedException(exception)
    }
}
