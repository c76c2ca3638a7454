/*
 * Describes one level's content by id, level number, title, counts of lessons, words and
 * sentences, and an intro URL.
 */
package com.dratavia.abc.bean

data class LevelContent(
    var id: Int,
    var level: Int,
    var title: String,
    var lessonNum: Int,
    var wordNum: Int,
    var sentenceNum: Int,
    var introUrl: String
)
