package com.dratavia.abc.bean

/**
 * @param lessons List<MainLesson> 课程列表
 * @param level Int 等级
 * @param unit Int 册
 */
data class MainTell(
        var unit_name: String,
        var code: Int,
        var lessons: List<MainLesson>,
        var level: Int,
        var unit: Int,
        var LessonNum: Int,
        var learnLessonNum: Int,
        var availableLessonNum: Int,
        var residueCourseNum: Int
)
