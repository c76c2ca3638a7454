/*
 * Error consumer that logs a failed course-situation send at debug level.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer
import com.orhanobut.logger.Logger

internal object SituationErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.d("send course situation error $t")
    }
}
