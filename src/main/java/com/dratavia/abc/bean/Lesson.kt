/*
 * Bundles an integer code, nullable msg, title, image, cid, LessonInfo and TrialInfo, plus
 * residueCourseNum.
 */
package com.dratavia.abc.bean

data class Lesson(var code: Int, var msg: String?, var title: String?,
    var image: String?, var cid: String?, var info: LessonInfo?, var trial_info: TrialInfo?,
    var residueCourseNum: Int)
