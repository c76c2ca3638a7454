/*
 * An immutable pair of a url string and an appPkg string, compared by value.
 */
package com.dratavia.abc.bean

data class Download(
        val url: String,
        val appPkg: String
)
