/*
 * Lesson record that implements Serializable, so Java object serialization can write it whole.
 */
package com.dratavia.module.home.bean

import java.io.Serializable

/**
 * Only intervalTime and playTime are val; pageURL, picURL and title may be null.
 */
data class BaseLesson(var pageURL: String?,
                      var picURL: String?,
                      var type: String,
                      var title: String?,
                      var landscape: Boolean,
                      val intervalTime: Long,
                      val playTime:Long):Serializable
