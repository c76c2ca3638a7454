/*
 * Pairs a title with a non-null list of Activity entries.
 */
package com.dratavia.module.home.bean

data class HomePageActivity(
        val title: String,
        val activities: List<com.dratavia.module.home.bean.Activity>
)
