/*
 * Holds a rectangle as float origin coordinates plus width and height.
 */
package com.dratavia.abc.bean

data class ImageSize(var x: Float, var y: Float, var width: Float, var height: Float)
