package com.dratavia.abc.module.step.bean

data class LessonClick(
        val type: LessonClickType,
        val url: String,
        val landscape: Boolean,
        val node: Any? = null,
        val tag: String = ""
)
