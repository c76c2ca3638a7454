package com.dratavia.abc.module.step.bean

/**
 * 普通学习类型
 */
data class NodeNormal(
        /**
         * 是否需要横屏
         */
        val landscape: Boolean,
        /**
         * 是否完成
         */
        val status: Boolean,
        /**
         * 本页面url
         */
        val pageUrl: String,
        /**
         * 本节点名称
         */
        val name: String,
        /**
         *  是否锁定
         */
        val locked: Boolean,
        /**
         * 锁定信息
         */
        val msg: String?,
        /**
         * 未完成Icon
         */
        val iconUnFinished: String,
        /**
         * 完成icon
         */
        val iconFinished: String
)
