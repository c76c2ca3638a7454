/*
 * Holds, as an immutable data class, the values for one node: text, media and web links, lock and
 * pop-up details, level, and per-step status.
 */
package com.dratavia.module.home.bean

/**
 * Eleven of the 28 parameters are nullable and may be absent, so readers must null-check them. The
 * rest can never be null, and equals() and copy() cover all 28. copy() shares the same stepStatus
 * list and popUp object rather than duplicating them.
 */
data class MajorNodDetail(val imageUrl: String,
                          val type: String,
                          val title: String,
                          val configType: String,
                          val videoUrl: String?,
                          val videoName: String?,
                          val lessonStatus: Int?,
                          val cid: String,
                          val landscape: Boolean,
                          val voiceAuth: Boolean,
                          val webUrl: String,
                          val imgInfo: String,
                          val notice: String,
                          val activityUrl: String,
                          val buyUrl: String,
                          val lessonAppointmentUrl: String,
                          val lessonStars: Int?,
                          val high: Int,
                          val lockImgUrl: String,
                          val popUpType: String,
                          val level: Int,
                          val lessonTag: String?,
                          val lessonMoreInfo: String?,
                          val popUp: LessonPopUp?,
                          val adId: String?,
                          val unitTag: String?,
                          val finishFlg: Boolean?,
                          val stepStatus: List<StepStatus>?)
