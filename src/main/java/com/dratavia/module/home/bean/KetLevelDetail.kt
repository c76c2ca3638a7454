package com.dratavia.module.home.bean

/**
 * KET级数详情
 */
data class KetLevelDetail(
        val id: Int,
        val level: Int,
        val title: String,
        val padImageUrl: String,
        val phoneImageUrl : String,
        val msg : String?
)
