/*
 * Groups a mutable Songs list under one integer level; FmPlayList.data holds these.
 */
package com.dratavia.abc.bean

data class FmLevel(var list: MutableList<Songs>, var level: Int)
