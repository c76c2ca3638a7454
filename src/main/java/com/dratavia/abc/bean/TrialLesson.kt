/*
 * Carries a trial lesson's booking link, optional lesson link and rebooking flag.
 */
package com.dratavia.abc.bean

data class TrialLesson (
    var appointmentUrl :String,
    var lessonUrl: String?,
    var reAppointment: Boolean)//预约：false  再次预约 ：true
