package com.dratavia.abc.module.step.bean

data class StepLesson(
        val lessonCid: String,
        val level: Int,
        val lessonTitle: String,
        val lessonContent: List<String>,
        val lessonNode: LessonNode,
        val relaxInfo: RelaxInfo?
) {
    data class RelaxInfo(val title: String, val time: String, val content: String)
}
