package com.dratavia.abc.module.step.bean

/**
 * 预习
 */
data class NodePreview(
        /**
         * 预览Url
         */
        var previewUrl: String,
        /**
         * 预览名称
         */
        var previewName: String,
        /**
         * 完成状态
         */
        var previewStatus: Boolean,
        /**
         * 是否需要横屏
         */
        var previewLandscape: Boolean,
        /**
         * 锁定状态
         */
        var previewLocked: Boolean,
        /**
         * 锁定信息
         */
        var previewMsg: String,
        /**
         * 获取的积分
         */
        var previewIntegral: Int?
)
