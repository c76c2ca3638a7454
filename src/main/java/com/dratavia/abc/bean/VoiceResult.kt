/*
 * Parses a result string once into a JsonWrapper, then reads its speechResultMiddle fields: hit
 * lists decoded into AnswerHit arrays, an end-of-speech decision, and whether text arrived.
 */
package com.dratavia.abc.bean

import com.dratavia.abc.AppConfig
import com.dratavia.abc.utils.JsonWrapper
import kotlin.jvm.Transient

data class VoiceResult(var result:String, var refText:String, var refTextID:Int, var otherInfo:Any?){
    // Parsed form of result; stays null when result cannot be parsed
    @Transient var json: JsonWrapper? = null
    /**
     * A parse failure is swallowed and leaves json null, so each method then falls back to false
     * or an empty hit list.
     */
    init {
        try {
            json = JsonWrapper(result)
        } catch(e: Throwable) {}
    }

    /**
     * A missing field becomes "[]" and so gives an empty array; null comes back only when Gson
     * throws.
     */
    fun middleHitIncrease(): Array<AnswerHit>? {
        try {
            val json = json?.getArrayString("speechResultMiddle_Hit")?:"[]"
            return AppConfig.gson.fromJson<Array<AnswerHit>>(json, Array<AnswerHit>::class.java)
        } catch(e: Throwable) {
            return null
        }
    }

    fun needEndASR(stopEndSec: Float): Boolean {
        val json = this.json ?: return false
        val child = json.getChild("speechResultMiddle_info") ?: return false

        val startOver = child.getInt("start-over")
        val endOver = child.getInt("end-over")
        val silDur = child.getFloat("sil-dur")

        // Example: start-over 1 with sil-dur 12 returns true whatever stopEndSec is; end-over 1
        // with sil-dur 3 and stopEndSec 2.5 also returns true.
        return if (startOver == 1 && silDur > 10f) {
            true
        } else if (endOver == 1 && silDur > stopEndSec) {
            true
        } else {
            false
        }
    }

    fun receivedText(): Boolean {
        val json = this.json ?: return false
        val speechResultMiddle = json.getString("speechResultMiddle") ?: return false
        return speechResultMiddle.length > 0
    }

    fun answerHit(callback: (Array<AnswerHit>, Array<AnswerHit>)->Unit)
    {  // 结果更新
        // An empty result skips the callback entirely, and Gson errors here are not caught.
        if(result.length > 0) {
            val hit = json?.getArrayString("speechResultMiddle_Hit")?:"[]"
            val hitAdd = json?.getArrayString("speechResultMiddle_Hit_increased")?:"[]"
            val allHit = AppConfig.gson.fromJson<Array<AnswerHit>>(hit, Array<AnswerHit>::class.java)
            val incHit = AppConfig.gson.fromJson<Array<AnswerHit>>(hitAdd, Array<AnswerHit>::class.java)
            callback(allHit, incHit)
        }
    }
}
