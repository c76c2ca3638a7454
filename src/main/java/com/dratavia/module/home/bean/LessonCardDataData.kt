/*
 * Outermost holder: a list of LessonCardData groups with an Int residueCourseNum.
 */
package com.dratavia.module.home.bean

data class LessonCardDataData(val myCoursePageVOS: List<LessonCardData>,
                              val residueCourseNum: Int)
