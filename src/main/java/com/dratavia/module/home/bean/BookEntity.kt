/*
 * Immutable book record that carries identity, level, artwork, several Boolean status flags, a
 * score and a reading count.
 */
package com.dratavia.module.home.bean

/**
 * star, isBuburead and cnBookPdf are nullable, so callers must handle them being absent; every
 * other field is required.
 */
data class BookEntity(
        val bookid: String,
        val level: String,
        val image: String,
        val type: String,
        val landscape: Boolean,
        val title: String,
        val isVIP: Boolean,
        val isUnlock: Boolean,
        val isOpen: Boolean,
        val isFinish: Boolean,
        val isRecord: Boolean,
        val score: String,
        val star: Int?,
        val voiceAuth: Boolean,
        val pageURL: String,
        val readFinishCount: Int,
        val needLogin: Boolean,
        val isBuburead: Boolean?,
        //中文绘本导读
        val cnBookPdf: Boolean?
)
