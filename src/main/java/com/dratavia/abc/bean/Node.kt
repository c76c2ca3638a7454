/*
 * Holds one node's display, lesson-start and purchase-lock state, with its type-specific content
 * kept as a Gson LinkedTreeMap of untyped JSON values.
 */
package com.dratavia.abc.bean

import com.google.gson.internal.LinkedTreeMap

/**
 * Equality and copy cover all eight properties, including the nodeDetails map by content.
 */
data class Node (
        var nodeType:String,//节点类型
        var nodeTitle:String,//节点标题
        var nodeOpenLessonStep:Boolean,//点击节点是否开启上课流程
        var nodeTypeName:String,//节点名称
        var nodeImageURL:String,//节点图片

        var nodeCidBuyMsg:String,//购买提示信息
        var nodeDetails:LinkedTreeMap<String,Any>,//节点的具体内容
        var nodeCidBuyLock:Boolean)//购买锁定标识
