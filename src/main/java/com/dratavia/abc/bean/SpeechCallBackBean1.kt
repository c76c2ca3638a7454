/*
 * Serializable record of one speech recognition callback: recognized text, finish flag, error
 * code, session and request ids, and Long timestamps or costs per processing stage.
 */
package com.dratavia.abc.bean

import java.io.Serializable

/**
 * No property is nullable or has a default, so every field must be supplied when constructing it.
 */
data class SpeechCallBackBean1 (
    var result: String,
    var isFinish: Boolean,
    var wavPath: String,      //想获取的音频的地址
    var wechatCost: Long,
    var wx_session_id: String,
    var from: String,
    var errorCode: Int,
    var sendTime: Long,
    var judgeNet: String,
    var networkJudgeCost: Long,
    var requestID: String,
    var first_voice_recevied: Long,
    var ifly_eof: Long,
    var ifly_complated: Long,
    var dratavia_call_end: Long,
    var dratavia_completed: Long,
    var judge_begin: Long,
    var judge_completed: Long,
    var judge_net_begin: Long,
    var judge_net_completed: Long,
    var wechat_completed: Long,
    var wechat_call_end: Long

) : Serializable
