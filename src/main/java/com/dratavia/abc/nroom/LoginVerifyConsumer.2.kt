package com.dratavia.abc.nroom

import c.a.d.d_2
import com.dratavia.abc.bean.LoginVerify

object LoginVerifyConsumer : d_2<LoginVerify> {

    /**
     * The result is ignored.
     */
    override fun accept(it: LoginVerify) {
    }

}
