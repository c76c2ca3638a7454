/*
 * Mutable data holder pairing an integer level with a URL string.
 */
package com.dratavia.abc.bean

data class ExperienceInfo(var level : Int, var url : String)
