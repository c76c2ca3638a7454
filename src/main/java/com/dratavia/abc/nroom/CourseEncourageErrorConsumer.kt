/*
 * Error consumer that prints the stack trace, then passes the localized message to logIfDebug, as
 * "null" when it is absent.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer
import com.dratavia.abc.extensions.logIfDebug

/**
 * 课程鼓励错误回调
 */
object CourseEncourageErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        t.printStackTrace()
        "${t.localizedMessage}".logIfDebug("CourseEncourage")
    }

}
