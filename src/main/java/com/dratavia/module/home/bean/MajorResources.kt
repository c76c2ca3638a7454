/*
 * Bundles the course path, level-select and detail page data together.
 */
package com.dratavia.module.home.bean

data class MajorResources(
        val coursePathPage: MajorCoursePath,
        val courseLevelSelectPage: MajorCourseLevel,
        val courseDetailPage: MajorCourseDetail)
