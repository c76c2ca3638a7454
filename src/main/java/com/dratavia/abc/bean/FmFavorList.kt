package com.dratavia.abc.bean

/**
 * data is a read-only, non-null List; callers pass an empty list when none.
 */
data class FmFavorList(
    var msg: String,
    var data: List<Songs>,
    var code: Int
)
