package com.dratavia.abc.nroom

import c.a.d.d_2

object PrintStackConsumer : d_2<Throwable> {

    /**
     * Prints the stack trace and nothing else. The error is not rethrown.
     */
    override fun accept(t: Throwable) = t.printStackTrace()

}
