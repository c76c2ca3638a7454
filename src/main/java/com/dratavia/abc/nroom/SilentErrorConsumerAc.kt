package com.dratavia.abc.nroom

import c.a.d.d_2

object SilentErrorConsumerAc : d_2<Throwable> {

    /**
     * Drops the error: nothing is logged and nothing is rethrown.
     */
    override fun accept(t: Throwable) {
    }

}
