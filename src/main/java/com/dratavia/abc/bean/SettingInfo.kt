/*
 * Mutable data class grouping a medal id, optional ScoreInfo values, a Promotion and CourseItem
 * lists; settingItems nests lists of CourseItem.
 */
package com.dratavia.abc.bean

data class SettingInfo(
        var abilityMedalId: Int,
        var remainingLessons: ScoreInfo?,
        var integrals: ScoreInfo?,
        var encourage: ScoreInfo?,
        var courseItems: MutableList<CourseItem>?,
        var promotion: Promotion?,
        var settingItems: List<MutableList<CourseItem>>?
)
