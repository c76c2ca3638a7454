/*
 * Holds one report step's link, name, completion, lock and landscape flags, lock message, optional
 * star rating and icon strings.
 */
package com.dratavia.abc.module.step.bean

/**
 * All fields but the two icons are var and can change after construction; only reportStar may be
 * null.
 */
data class NodeReport(
        /**
         * 活动链接
         */
        var reportUrl: String,
        /**
         * 活动名称
         */
        var reportName: String,
        /**
         * 活动状态 true 完成 false 未完成
         */
        var reportStatus: Boolean,
        /**
         * 是否锁定
         */
        var reportLocked: Boolean,
        /**
         * 是否横屏
         */
        var reportLandscape: Boolean,
        /**
         * 锁定信息
         */
        var reportMsg: String,

        /**
         * 评价星级
         */
        var reportStar: Int?,

        /**
         * 未完成图标
         */
        val iconUnFinished: String,

        /**
         * 已完成图标
         */
        val iconFinished: String
)
