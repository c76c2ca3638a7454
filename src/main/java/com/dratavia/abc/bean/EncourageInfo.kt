/*
 * Groups encourage counts, integrals, current and target star numbers, two URLs and their
 * listLandscape and medalLandscape flags; the medal id, name and URLs may be null.
 */
package com.dratavia.abc.bean

data class EncourageInfo(
    var encourageNum: Int,
    var integrals: Int,
    var abilityMedalId: Int?,
    var starNum: Int,
    var aimStarNum: Int,
    var name: String?,
    var encourageListUrl: String?,
    var encourageMedalUrl: String?,
    var listLandscape: Boolean,
    var medalLandscape: Boolean
)
