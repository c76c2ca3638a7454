/*
 * Holds nullable text with foreground and background colors, a lock-image flag and secondary text.
 */
package com.dratavia.abc.bean

data class LessonTextInfo(
    var content: String?,
    var color: String?,
    var backgroundColor: String?,
    var showLockImage: Boolean?,
    var subContent: String?
)
