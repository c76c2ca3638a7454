package com.dratavia.abc.bean

/**
 *left: x轴
 *top: y轴
 */
data class Position(var left:Float, var top:Float)
