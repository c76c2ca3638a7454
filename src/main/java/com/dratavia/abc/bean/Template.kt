/*
 * Holds the app-wide configuration payload: a response code, integer switches such as forced or
 * recommended update, course and parent-control settings, and nullable update, replay and record
 * sub-configurations.
 */
package com.dratavia.abc.bean

/**
 * Only the three course switches default to 0, so callers may omit them; every other property must
 * be passed explicitly.
 */
data class Template(
    var code: Int,
    var wechat_on: Int,/* 小程序是否开启 */
    var recording_screen: Int,/* 录屏是否开启 */
    var force_update: Int,/* 是否强制更新 */
    var minor_course_open: Int = 0,/* 是否开启大课小课 */
    var recommend_update: Int,/* 是否推荐更新 */
    var update_url: String?,/* 更新地址 */
    var update_info: UpdateInfo?,/* 更新文档 */
    var bind_weixin_give_lessons: Int,/* 绑定微信送课 */
    var minor_course_open2: Int = 0,/* 开启小课 */
    var main_speech_services: List<String>,
    var open_course_open: Int = 0,/* 公开课开启 */
    var open_course_url: String,/* 公开课链接 地址 */
    var replay_config: ReplayConfig?,
    var special_instructions: List<String>,/* 特别说明 */
    var ASR_server_judge: Int,
    var parentControl: Int,/* 家长管控 */
    var record_config: RecordConfig?
)
