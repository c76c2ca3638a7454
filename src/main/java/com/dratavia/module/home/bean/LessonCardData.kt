/*
 * Groups a list of LessonCard objects under one date title and Long date.
 */
package com.dratavia.module.home.bean

data class LessonCardData(val dateTitle: String,
                          val date: Long,
                          val cardVOs: List<LessonCard>)
