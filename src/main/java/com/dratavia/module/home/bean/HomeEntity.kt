/*
 * Groups the home module's sections into one object; only mainBanners is nullable, so readers must
 * check it.
 */
package com.dratavia.module.home.bean

data class HomeEntity(
        val mainBanners: List<MainBanner>?,
        val howToUsed: HowToUsed,
        val contactTeacher :ContactTeacher,
        val activityBanner: ActivityBanner,
        val homePageActivities: HomePageActivity
)
