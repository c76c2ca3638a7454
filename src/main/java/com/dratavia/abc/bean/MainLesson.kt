/*
 * Pairs a nullable LessonContent with a nullable stars string.
 */
package com.dratavia.abc.bean

data class MainLesson(var lessonContent: LessonContent?, var stars: String?)
