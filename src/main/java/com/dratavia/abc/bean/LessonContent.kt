/*
 * Pairs an image and title with a java.util.Date startTime that may be null.
 */
package com.dratavia.abc.bean

import java.util.Date

data class LessonContent(var image: String, var title: String, var startTime: Date?)
