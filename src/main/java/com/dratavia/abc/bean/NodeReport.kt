package com.dratavia.abc.bean

/**
 * Every field here is non-null, so reportStar must always be given.
 */
data class NodeReport(
    var reportUrl: String, //展示图片
    var reportName: String, //课后测试名字
    var reportStatus: Boolean, //课后测试状态
    var reportLocked: Boolean, //是否锁定
    var reportLandscape: Boolean, //是否横屏
    var reportMsg: String, //锁定说明
    var reportStar: Int //星星
)
