package com.dratavia.module.basic.bean

/**
 * 路径页配置
 */
data class MajorCoursePath(
        val levelConfigs: List<MajorPathConfig>
)
