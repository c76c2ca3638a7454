/*
 * Groups two integer course counts, a copy text string and a list of PathWebBiz banners.
 */
package com.dratavia.abc.bean

data class PathWeb(var remainCourseNum:Int,var residueCourseNum:Int,var copyWriter:String,var banners:List<PathWebBiz>)
