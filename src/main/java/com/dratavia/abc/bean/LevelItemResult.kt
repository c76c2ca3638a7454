package com.dratavia.abc.bean

/**
 * data is a nullable list of lists; drataviaData is a flat, non-null list.
 */
data class LevelItemResult(
    var code: Int,
    var msg: String,
    var count: Any,
    var data: List<List<LevelItem>>?,
    var drataviaData: List<LevelItem>
)
