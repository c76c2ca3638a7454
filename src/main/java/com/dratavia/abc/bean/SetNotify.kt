/*
 * Holds a url, an integer notifyNum and a boolean landscape flag.
 */
package com.dratavia.abc.bean

data class SetNotify(
        val url: String,
        val notifyNum: Int,
        val landscape: Boolean
)
