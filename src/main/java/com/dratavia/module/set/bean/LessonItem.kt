/*
 * Groups a lesson's mutable cid, videoListUrl and title with a fixed version and a lessonInfo that
 * may be null.
 */
package com.dratavia.module.set.bean

data class LessonItem(
    var cid: String,
    var videoListUrl: String,
    var title: String,
    val version: String,
    val lessonInfo: String?
)
