/*
 * Serializable holder pairing a course type's labels with its lesson list.
 */
package com.dratavia.abc.bean

import java.io.Serializable

data class SubjectCourse(
    var typeName: String,
    var typeDescription: String,
    var type: String,
    var themeLessons: List<SubjectDetails>
) : Serializable
