/*
 * Consumer of any value whose accept ignores the item entirely.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer

object EmptyConsumerJ : Consumer<Any> {
    override fun accept(t: Any) {
    }
}
