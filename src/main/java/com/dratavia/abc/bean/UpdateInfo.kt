package com.dratavia.abc.bean

import java.io.Serializable

/**
 * Forced update and needed update are separate flags; every string is declared non-null.
 */
data class UpdateInfo(
        //update图片
        var image: String,
        //update title
        var title: String,
        //update content
        var content: String,
        //跳转下载地址
        var update_url: String,
        var isForceUpdate: Boolean,
        //是否需要升级
        var needToUpdate: Boolean,
        //app的版本
        var version:String
) : Serializable
