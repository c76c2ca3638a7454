/*
 * Wraps a single mutable study activity URL string in a data class.
 */
package com.dratavia.abc.bean

data class StudyActivityUrl(var studyActivityUrl: String)
