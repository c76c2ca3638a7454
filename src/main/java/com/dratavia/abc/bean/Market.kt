/*
 * An immutable triple of channel, marketPkg and appPkg strings, compared by value.
 */
package com.dratavia.abc.bean

data class Market(
        val channel: String,
        val marketPkg: String,
        val appPkg: String
)
