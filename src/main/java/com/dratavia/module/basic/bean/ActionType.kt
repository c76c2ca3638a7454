package com.dratavia.module.basic.bean

/**
 * Target kind for a ClickAction; each constant's comment names its page.
 */
enum class ActionType {
    C_PATH, //跳转module
    WEB, //跳转h5
    C_STEP, //页面步骤详情
    C_MINE,//跳个人中心
    LOGIN,//跳登录
    VIDEO,//视频播放页
    SONG,//歌曲页面
    FLUTTER_PAGE,//Flutter页面
}
