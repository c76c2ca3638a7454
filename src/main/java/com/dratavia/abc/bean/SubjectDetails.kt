/*
 * Serializable record of one lesson or unit's display data: three image URLs, lesson counts,
 * prices, English and Chinese titles, status codes and a page URL.
 */
package com.dratavia.abc.bean

import java.io.Serializable

/**
 * Being Serializable lets these records travel inside a SubjectCourse's lesson list.
 */
data class SubjectDetails(
        var bigPicURL: String?,
        var padPicURL: String?,
        var smallPicURL: String?,
        var allLessonNum: Int,       //总课程数
        var learnLessonNum: Int,     //已学课程数
        var sellPrice: Float,        //售价
        var originalPrice: Float,    //原价
        var engTitle: String?,       //标题（英文）
        var chiTitle: String?,       //标题（中文）
        var status: Int,             //单元/课程的状态
        var picshowType: Int,        //课程的展示类型
        var pageURL: String,
        var landscape: Boolean,
        var level: Int,
        var unit: Int                //单元号
) : Serializable
