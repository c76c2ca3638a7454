/*
 * Mutable, Java-serializable record of one system lesson, with a nested teacher and banner.
 * Serializing an instance also needs any non-null nested value to be Serializable.
 */
package com.dratavia.abc.bean

import java.io.Serializable

/**
 * Numeric fields and landscape are non-null, so every constructor call must supply them, while
 * text fields may be null; equals and copy cover every field.
 */
data class SystemLesson(
    var systemLessonName: String?,
    var description: String?,
    var cid: String?,
    var lessonPic: String?,
    var title: String?,
    var unit: Int,
    var lesson: Int,
    var level: Int,
    var lessonType: String?,
    var type: String?,
    var typeName: String?,
    var typeDescription: String?,
    var teacher: Teacher?,
    var lessonInfo: String?,
    var toPage: Int,
    var landscape: Boolean,
    var pageUrl: String?,
    var systemLessonBannerVO: SecondSystemLesson?,
    var levelName: String?,
    var unitInfo: String?,
    ) : Serializable
