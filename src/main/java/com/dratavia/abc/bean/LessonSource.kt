/*
 * Mutable data holder for a lesson's fields; equality, hashing and copy cover every property.
 */
package com.dratavia.abc.bean

/**
 * Six nullable fields may be absent; all others need values at construction.
 */
data class LessonSource(
    var lesson: Int,
    var resourceVersion: Int,
    var cid: String,
    var level: Int,
    var status: Int,
    var id: Int,
    var unit: Int,
    var jsUrl: String?,
    var image: String,
    var loadVideo: String,
    var version: String,
    var title: String,
    var startTime: Long?,
    var resourceUrl: String,
    var jsonUrl: String,
    var headText: String,
    var teacherName: String?,
    var coursewareType: String?,
    var videoListUrl: String?,
    var withXunFeiASR: Int?
)
