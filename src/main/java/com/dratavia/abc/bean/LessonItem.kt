package com.dratavia.abc.bean

/**
 * Equality and hashCode cover all three fields; none may be null.
 */
data class LessonItem(var cid: String ,var videoListUrl:String,var title:String)
