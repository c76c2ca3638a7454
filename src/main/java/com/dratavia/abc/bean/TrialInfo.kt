package com.dratavia.abc.bean

/**
 * @param startTime 开始时间
 * @param endTime 结束时间
 * @param currentTime 当前时间
 * @param status 状态
 * @param appointmentUrl 预约地址
 */
data class TrialInfo(
    var startTime: Long,
    var endTime: Long,
    var currentTime: Long,
    var status: Int,
    var appointmentUrl: String?,
    var tag: String?
)
