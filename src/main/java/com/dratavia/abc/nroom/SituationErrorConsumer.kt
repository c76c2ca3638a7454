package com.dratavia.abc.nroom

import c.a.d.d_2
import com.d.a.f_2

internal object SituationErrorConsumer : d_2<Throwable> {
    override fun accept(t: Throwable) {
        // Logs the error text. Nothing is rethrown.
        f_2.c("send course situation error $t")
    }
}
