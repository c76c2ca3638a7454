package com.dratavia.abc.module.step.bean

/**
 * 总结
 */
data class NodeSummary(
        /**
         * 活动链接
         */
        var summaryUrl: String,
        /**
         * 活动名称
         */
        var summaryName: String,
        /**
         * 是否横屏
         */
        var summaryLandscape: Boolean,
        /**
         * 是否锁定
         */
        var summaryLocked: Boolean,
        /**
         * 完成状态 true 完成 false 未完成
         */
        var summaryStatus: Boolean,
        /**
         * 锁定信息
         */
        var summaryMsg: String,

        /**
         * 未完成图标
         */
        val iconUnFinished: String,

        /**
         * 已完成图标
         */
        val iconFinished: String
)
