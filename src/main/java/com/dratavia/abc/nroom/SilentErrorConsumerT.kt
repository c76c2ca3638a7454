package com.dratavia.abc.nroom

import c.a.d.d_2

object SilentErrorConsumerT : d_2<Throwable> {

    /**
     * Drops the error without logging.
     */
    override fun accept(t: Throwable) {
    }

}
