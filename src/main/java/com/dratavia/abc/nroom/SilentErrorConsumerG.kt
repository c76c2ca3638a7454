package com.dratavia.abc.nroom

import c.a.d.d_2

/**
 * 静默的错误回调
 */
object SilentErrorConsumerG : d_2<Throwable> {

    /**
     * Drops the error without logging.
     */
    override fun accept(t: Throwable) {
    }

}
