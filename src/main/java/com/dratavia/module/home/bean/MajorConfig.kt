/*
 * Holds MajorNod entries grouped in mutable inner lists, with cid, level, residueCourseNum and a
 * nullable ketLevelTitle.
 */
package com.dratavia.module.home.bean

data class MajorConfig(
        val majorConfig: List<MutableList<MajorNod>>,
        val cid: String,
        val residueCourseNum: Int,
        val level: Int,
        val ketLevelTitle: String?

)
