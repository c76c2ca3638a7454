package com.dratavia.abc.nroom

import c.a.d.d_2
import com.dratavia.abc.bean.NotCare

object NotCareConsumer : d_2<NotCare> {

    /**
     * The result is ignored.
     */
    override fun accept(it: NotCare) {
    }

}
