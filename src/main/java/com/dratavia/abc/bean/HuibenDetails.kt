/*
 * Describes one Huiben entry with nullable IDs and category, but a required page URL, level and
 * landscape flag.
 */
package com.dratavia.abc.bean

data class HuibenDetails(var bookid: String?, var picURL: String?, var pageURL: String,
                         var category: String?, var type: String?, var level: String, var landscape: Boolean)
