/*
 * Carries one speech result, its error code, audio path and per-stage timestamps between Android
 * components as a Parcelable. The Parcel constructor reads fields back in exactly the order
 * writeToParcel writes them, and CREATOR passes parcels to that constructor.
 */
package com.dratavia.abc.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
class SpeechCallBackBean() : Parcelable, Cloneable {
    /**
     * super.clone() copies every field shallowly; each field is a primitive or an immutable
     * String, so the copy shares no mutable state with the original.
     */
    public override fun clone(): SpeechCallBackBean {
        return super.clone() as SpeechCallBackBean
    }

    var result: String = "" //识别结果/评测结果
    var wavPath = "" //音频路径
    var wechatCost = 0L
    var wx_session_id: String = "" //微信语音识别会话id
    /**
     * Stays "asr" unless set or read from a parcel.
     */
    var from = "asr"
    var errorCode: Int = 0 //错误码
    var sendTime: Long = 0
    var judgeNet: String = ""
    var networkJudgeCost: Long = 0
    var requestID: String = ""
    var isFinish = false //判定是否完成网络请求，成功或者错误都算完成

    var first_voice_recevied = 0L //语音引擎识别第一次数据的时间戳
    var ifly_eof = 0L //语音引擎识别到说话结束的时间戳
    var ifly_complated = 0L //语音引擎识别的结束时间时间戳
    var dratavia_call_end = 0L //发起访问的开始时间
    var dratavia_completed = 0L //服务返回的结束时间
    var judge_begin = 0L //判定服务开始判定的时间戳
    var judge_completed = 0L //判定服务判定结束时间戳
    var judge_net_begin = 0L //判定服务进行网络检测的开始时间戳
    var judge_net_completed = 0L //判定服务进行网络检测的结束时间戳
    var wechat_call_end = 0L //微信服务开始请求服务的时间戳
    var wechat_completed = 0L //得到微信服务返回的结束时间戳

    /**
     * Each read must mirror writeToParcel's order and type; reordering only one side silently puts
     * values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        // The cast throws if the parcel holds a null string, but writeToParcel only writes these
        // non-null properties.
        result = parcel.readString() as String
        // isFinish travels as a byte, 1 for true and 0 for false.
        isFinish = parcel.readByte() != 0.toByte()
        wavPath = parcel.readString() as String
        wechatCost = parcel.readLong()
        wx_session_id = parcel.readString() as String
        from = parcel.readString() as String
        errorCode = parcel.readInt()
        sendTime = parcel.readLong()
        judgeNet = parcel.readString() as String
        networkJudgeCost = parcel.readLong()
        requestID = parcel.readString() as String
        first_voice_recevied = parcel.readLong()
        ifly_eof = parcel.readLong()
        ifly_complated = parcel.readLong()
        dratavia_call_end = parcel.readLong()
        dratavia_completed = parcel.readLong()
        judge_begin = parcel.readLong()
        judge_completed = parcel.readLong()
        judge_net_begin = parcel.readLong()
        judge_net_completed = parcel.readLong()
        // wechat_completed comes before wechat_call_end here, matching the write order below.
        wechat_completed = parcel.readLong()
        wechat_call_end = parcel.readLong()
    }


    /**
     * Writes 22 values: six strings, one byte, one Int and fourteen Longs; flags is ignored.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
        parcel.writeByte(if (isFinish) 1 else 0)
        parcel.writeString(wavPath)
        parcel.writeLong(wechatCost)
        parcel.writeString(wx_session_id)
        parcel.writeString(from)
        parcel.writeInt(errorCode)
        parcel.writeLong(sendTime)
        parcel.writeString(judgeNet)
        parcel.writeLong(networkJudgeCost)
        parcel.writeString(requestID)
        parcel.writeLong(first_voice_recevied)
        parcel.writeLong(ifly_eof)
        parcel.writeLong(ifly_complated)
        parcel.writeLong(dratavia_call_end)
        parcel.writeLong(dratavia_completed)
        parcel.writeLong(judge_begin)
        parcel.writeLong(judge_completed)
        parcel.writeLong(judge_net_begin)
        parcel.writeLong(judge_net_completed)
        parcel.writeLong(wechat_completed)
        parcel.writeLong(wechat_call_end)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<SpeechCallBackBean> {


        override fun createFromParcel(parcel: Parcel): SpeechCallBackBean {
            return SpeechCallBackBean(parcel)
        }

        override fun newArray(size: Int): Array<SpeechCallBackBean?> {
            return arrayOfNulls(size)
        }
    }
}
