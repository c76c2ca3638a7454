/*
 * Groups eight nullable fields: seven LessonTextInfo entries for named text slots and one
 * background color string.
 */
package com.dratavia.abc.bean

data class LessonStyle(
    var title: LessonTextInfo?,
    var subTitle: LessonTextInfo?,
    var content: LessonTextInfo?,
    var subContent: LessonTextInfo?,
    var button: LessonTextInfo?,
    var description: LessonTextInfo?,
    var backgroundColor: String?,
    var tag: LessonTextInfo?
)
