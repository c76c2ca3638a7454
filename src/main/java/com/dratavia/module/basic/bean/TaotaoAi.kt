/*
 * URLs, cartoon type and scene are fixed, while cid and both flags stay mutable.
 */
package com.dratavia.module.basic.bean

data class TaotaoAi(
        val urls: List<String>,
        val cartoonType: String,
        val scene: String,
        var _requestOnce: Boolean? = false,

        var cid: String?,
        var autoEntryLesson: Boolean
)
