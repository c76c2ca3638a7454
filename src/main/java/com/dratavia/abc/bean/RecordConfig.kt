/*
 * Carries a single non-null Int, android_fps_threshold, with no default.
 */
package com.dratavia.abc.bean

data class RecordConfig(var android_fps_threshold: Int)
