package com.dratavia.abc.bean

/**
 * The three flags are independent; no combination of them is rejected here.
 */
data class NodeGift(
        var giftLocked:Boolean,//锁定/解锁
        var giftImgURL:String,//礼品图标url
        var giftUsed:Boolean,//使用过
        var giftShow:Boolean,//是否展示
        var giftBoxImgURL:String,//盒子图片Url
        var giftMsg:String)//礼品提示消息
