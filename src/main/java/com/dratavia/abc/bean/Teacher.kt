/*
 * Non-null teacher name, image URL and university, serializable alongside a SystemLesson.
 */
package com.dratavia.abc.bean

import java.io.Serializable

data class Teacher(
    var teacherName: String,
    var teacherImgURL: String,
    var teacherUniversity: String): Serializable
