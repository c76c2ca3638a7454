/*
 * Holds the display and access state of one lesson node: image, name, status, stars, lock flag
 * with its message, system and start times, booking URL and orientation.
 */
package com.dratavia.abc.bean

/**
 * lessonIntegral is the only nullable field, so readers must handle null.
 */
data class NodeLesson(var lessonImgURL: String, //展示图片
                      var lessonName: String, //课程名字
                      var lessonStatus: Boolean, //课程状态
                      var lessonStars: Int, //获得星星
                      var lessonLocked: Boolean, //课程是否被锁定
                      var lessonSystime: Long, //系统时间
                      var lessonStartTime: Long, //课程开始时间
                      var lessonAppointmentURL: String, //预约的URL地址
                      var lessonLandscape: Boolean, //是否横屏
                      var lessonMsg: String, //限制时说明
                      var lessonIntegral: Int?)
