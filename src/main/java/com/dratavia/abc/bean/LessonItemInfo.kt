/*
 * Data holder whose equality covers every field; only imgURL, courseId, status and groupType
 * accept null.
 */
package com.dratavia.abc.bean

data class LessonItemInfo(var imgURL :String? ,var type: String, var coursePageNodeStyle : LessonStyle , var toPage: Int , var cid : String , var pageURL : String , var courseId : CoursePosition? , var landscape: Boolean , var lessonType : String ,var status: LessonProgress?,var lock:Boolean , var groupType : String?)
