/*
 * Pairs a page URL with a flag for whether it shows in landscape.
 */
package com.dratavia.abc.bean

data class HuibenFurther(var pageURL: String, var landscape: Boolean)
