package com.dratavia.abc.bean

/**
 * 首页课程类型
 * */
data class HomeContentInfo<T>(
    var data: T,
    var type: String
)
