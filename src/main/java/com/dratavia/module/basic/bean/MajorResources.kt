/*
 * Gathers the page resources for the course screens: the path, level-select, detail and mine pages
 * have their own types, while the home, theme, readbook, song, word and ketPath pages share
 * PadPagePage. homePage, courseMinePage and version are nullable, so callers must handle their
 * absence.
 */
package com.dratavia.module.basic.bean

data class MajorResources(

        /**
         * 路径页
         */
        val coursePathPage: MajorCoursePath,

        /**
         * 级别选择页
         */
        val courseLevelSelectPage: MajorCourseLevel,

        /**
         * 课程详情页
         */
        val courseDetailPage: MajorCourseDetail,

        /**
         * 首页
         */
        val homePage: PadPagePage?,

        /**
         * 主题页
         */
        val themeCoursePage: PadPagePage,

        /**
         * 拼读页
         */
        val readbookPage: PadPagePage,

        /**
         * 歌曲页
         */
        val songPage: PadPagePage,

        val version: Int?,

        /**
         * 我学
         */
        val courseMinePage: MajorCourseMine?,

        /**
         * 识字页
         */
        val wordPage: PadPagePage,

        /**
         * 进阶页
         */
        val ketPathPage: PadPagePage
)
