/*
 * RxJava consumer that accepts a LoginVerify result and does nothing with it.
 */
package com.dratavia.abc.nroom

import com.dratavia.abc.bean.LoginVerify
import io.reactivex.functions.Consumer

internal object LoginVerifyConsumer : Consumer<LoginVerify> {
    override fun accept(t: LoginVerify) {
    }
}
