package com.dratavia.abc.bean

/**
 * 课程路径测试返回结果
 */
data class CTLesson(var url: String, var isExist: Int, var msg: String)
