/*
 * Serializable holder pairing a type string with a list of BaseLesson banners.
 */
package com.dratavia.abc.bean

import java.io.Serializable

/**
 * Java serialization of this object works only if every BaseLesson in banners is serializable too.
 */
data class PavilionLesson(var type:String, val banners: ArrayList<BaseLesson>):Serializable
