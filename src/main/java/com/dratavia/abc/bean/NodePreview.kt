/*
 * Holds the display and access state of one preview node: image, name, status, orientation, lock
 * flag with its message, and nullable points.
 */
package com.dratavia.abc.bean

data class NodePreview(var previewUrl: String, //展示图片
                       var previewName: String, //预习名字
                       var previewStatus: Boolean, //预习状态
                       var previewLandscape: Boolean, //是否横屏
                       var previewLocked: Boolean, //锁定
                       var previewMsg: String, //锁定说明
                       var previewIntegral: Int?) //积分
