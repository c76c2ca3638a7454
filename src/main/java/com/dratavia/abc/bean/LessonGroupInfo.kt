/*
 * Describes a group of LessonItemInfo entries with several nullable fields; landscape defaults to
 * false and cid to null, so callers may omit both.
 */
package com.dratavia.abc.bean

data class LessonGroupInfo(var title: String?, var type: String?, var pageURL: String?, var toPage: Int, var infos: List<LessonItemInfo>?, var landscape: Boolean = false, var cid: String? = null, var level: Int, var residueCourseNum: Int)
