/*
 * Describes a popup: button labels, show type, webview, click and picture URLs, orientation flag,
 * activity URL and key, a show cycle that may be null, login flag and target page.
 */
package com.dratavia.abc.bean

data class WelcomeGift(
    var type:String,
    var firstButtonName:String,
    var secondButtonName:String,
    var showType:Int,
    var pageShowURL:String, //弹出页面展示的webview的URL
    var pageURL:String, //弹出页面点击的URL，
    var picURL:String,//页面图片URL
    var title:String,
    var landscape:Boolean,

    var activityURL:String?, //活动的URL
    var activityKey:String, // 活动的关键字
    var activityShowCycle:Long?,
    var login:Boolean,
    var toPage:Int
)
