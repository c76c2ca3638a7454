package com.dratavia.abc.bean

/**
 * Only data is typed by T; count and drataviaData are Any and need casts.
 */
data class NetResult<T>(
        var code: Int,
        var msg: String,
        var count: Any,
        var data: T,
        var  drataviaData: Any
)
