/*
 * Carries the values for one lesson pop-up; adId is the only field that may be null.
 */
package com.dratavia.module.home.bean

data class LessonPopUp(val url: String,
                       val title: String,
                       val landscape: Boolean,
                       val content: String,
                       val buttonText: String,
                       val adId: String?)
