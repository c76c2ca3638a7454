/*
 * Three flags recording preview, lesson and homework status for one lesson.
 */
package com.dratavia.abc.bean

data class LessonProgress(var lessonPreviewStatus: Boolean, var lessonStatus: Boolean,
                          var lessonHomeworkStatus: Boolean)
