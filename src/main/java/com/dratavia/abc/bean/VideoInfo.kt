/*
 * Pairs a video URL with a version string; both fields stay mutable.
 */
package com.dratavia.abc.bean

data class VideoInfo(
        var url: String,
        var version: String
)
