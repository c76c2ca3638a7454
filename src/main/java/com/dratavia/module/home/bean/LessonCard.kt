/*
 * Carries one lesson card's values as a plain data class with no logic of its own, relying on the
 * generated equals, hashCode, copy and componentN functions; it nests an optional LessonPopUp and
 * a nullable StepStatus list.
 */
package com.dratavia.module.home.bean

/**
 * No parameter has a default, so callers pass all thirty-three values; headId, dateTitle,
 * activityStars and systemTime are var and feed equals and hashCode, so changing one while the
 * card is a HashMap key or HashSet member hides it there.
 */
data class LessonCard(val title: String?,
                      val content: String,
                      val imageUrl: String,
                      val toPage: Int,
                      val type: String,
                      val cardNO: Int,
                      val landscape: Boolean,
                      val voiceAuth: Boolean,
                      val cid: String?,
                      val lessonStars: Int?,
                      val lessonStatus: Int?,
                      val currentPosition: Boolean,
                      val cardLock: Int,
                      val lockMsg: String?,
                      val lockImgUrl: String,
                      val info: String?,
                      val pageUrl : String,
                      val smallImageUrl: String?,
                      val showColor: String?,
                      val showTitle: String?,
                      var headId : Long,
                      var dateTitle: String,
                      var activityStars : Int?,
                      val learningProgress: String?,
                      var systemTime: Long,
                      val startTime: Long,
                      val level: Int?,
                      val originalPrice: String?,
                      val sellPrice: String,
                      val adId: String?,
                      val buttonTitle:String,
                      val popUp: LessonPopUp?,
                      val stepStatus: List<StepStatus>?)
