package com.dratavia.abc.bean

/**
 * Equality and hashCode cover all fields; cid, videoListUrl and title may not be null.
 */
data class LessonItem(var cid: String ,var videoListUrl:String,var title:String, var version: String? = null, var lessonInfo: String? = null)
