/*
 * Groups the appearance settings for one Int level, with the image and three colors held as plain
 * non-null strings.
 */
package com.dratavia.module.home.bean

data class MajorCourseConfig(
        /**
         * 年级编号
         */
        val level: Int,
        /**
         * 等级背景图片
         */
        val backgroundImage: String,

        /**
         * 头背景颜色
         */
        val headBackgroundColor: String,

        /**
         * 返回按钮颜色
         */
        val backIcon: String,

        /**
         * 头部标题颜色
         */
        val headItemTextColor: String

)
