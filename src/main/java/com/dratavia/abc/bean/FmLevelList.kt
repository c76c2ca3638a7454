/*
 * Holds an integer code and a read-only Items list; both fields are reassignable.
 */
package com.dratavia.abc.bean

data class FmLevelList(
    var code: Int,
    var items: List<Items>
)
