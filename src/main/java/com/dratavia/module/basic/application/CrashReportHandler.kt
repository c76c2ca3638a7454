/*
 * A coroutine context element that also acts as an exception handler, sending each exception it is
 * handed to Bugly as a caught-exception report.
 */
package com.dratavia.module.basic.application

import com.tencent.bugly.crashreport.CrashReport
import kotlin.coroutines.AbstractCoroutineContextElement as ContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler as ExceptionHandler

/**
 * 协程异常处理：将异常上报到 Bugly。
 */
class CrashReportHandler() : ContextElement(ExceptionHandler), ExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        CrashReport.postCatchedException(exception)
    }
}
