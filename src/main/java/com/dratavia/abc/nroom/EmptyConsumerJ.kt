package com.dratavia.abc.nroom

import c.a.d.d_2

object EmptyConsumerJ : d_2<Any> {
    /**
     * Accepts any value and ignores it.
     */
    override fun accept(t: Any) {
    }
}
