/*
 * Holds one subject card's display and navigation values as read-only, non-null properties
 * compared by value.
 */
package com.dratavia.module.home.bean

/**
 * Lesson counts and learningProgress are kept as strings, so any arithmetic on them needs parsing
 * first.
 */
data class LessonSubjectCard(val imageUrl: String,
                             val allLessonNum: String,
                             val engTitle: String,
                             val chiTitle: String,
                             val pageUrl: String,
                             val type: String,
                             val landscape: Boolean,
                             val learnLessonNum: String,
                             val tagImgUrl: String,
                             val learningProgress: String,
                             val buySituation: String)
