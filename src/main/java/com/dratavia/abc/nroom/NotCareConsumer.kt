/*
 * Consumer for NotCare values that discards each one without acting on it.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer
import com.dratavia.abc.bean.NotCare

object NotCareConsumer : Consumer<NotCare> {

    override fun accept(it: NotCare) {
    }

}
