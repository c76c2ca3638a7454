package com.dratavia.abc.bean

/**
 * 网络检测状态
 */
data class NetSpeed(var code: Int,
                    var TTFB: Long,                  //首字节时间
                    var length: Int,                 //下载的数据长度
                    var cost: Long,                  //花费的总时间
                    var speed: Float)                //下载速度
