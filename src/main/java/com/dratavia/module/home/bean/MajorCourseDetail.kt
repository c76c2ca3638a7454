package com.dratavia.module.home.bean

/**
 * @Describe: 等级
 */
data class MajorCourseDetail(val levelConfigs: MutableList<MajorCourseConfig>)
