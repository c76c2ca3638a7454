/*
 * Holds a lesson's page link, type, landscape flag, and optional picture and title.
 */
package com.dratavia.abc.bean

import java.io.Serializable

/**
 * Unlike BannerDetails, type is non-null here and picURL may be null.
 */
data class BaseLesson(var pageURL : String, var picURL : String?, var type : String, var title : String?, var landscape : Boolean) : Serializable
