/*
 * Holds one lesson notice as read-only values; only title may be null, and the data class supplies
 * equals, copy and toString.
 */
package com.dratavia.module.home.bean

data class LessonNotice(val title: String?,
                        val content: String,
                        val imageUrl: String,
                        val toPage: Int,
                        val type: String,
                        val landscape: Boolean,
                        val voiceAuth: Boolean,
                        val pageUrl: String)
