package com.dratavia.module.home.bean

/**
 * 书籍分类
 */
data class BookType(
    val type: String,
    val name: String,
    val total: Long,
    val defaultLevel: String,
    val levelList: List<String>,
)
