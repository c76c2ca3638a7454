/*
 * Groups a list of Market entries with a single Download record.
 */
package com.dratavia.abc.bean

data class JumpPkg(
        val markets: List<Market>,
        val download: Download
)
