/*
 * Callback run when speech recognition ends. It prints a marker through printIfEnabled under
 * AppConfig.isDebug. It then forwards the recognized text to onEvaluate, together with the scene,
 * transcript, answer, pass flag and hit list fixed at construction.
 */
package com.dratavia.abc.nroom

import com.dratavia.abc.AppConfig
import com.dratavia.abc.bean.pojo.Scene
import com.dratavia.abc.extensions.printIfEnabled
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

internal class SpeechResultCallback(
        private val transcript: String,
        private val resultList: Ref.ObjectRef<MutableList<com.dratavia.abc.bean.AnswerHit>?>,
        private val isPassed: Boolean,
        private val onEvaluate: (currentScene: Scene, transcript: String, recognizedResult: String, resultList: MutableList<com.dratavia.abc.bean.AnswerHit>?, isPassed: Boolean, answer: String) -> Unit,
        private val answer: String,
        private val scene: Scene
) : Function2<String, Long, Unit> {
    /**
     * 语音识别回调
     * @param recognizedResult 识别结果
     */
    override fun invoke(recognizedResult: String, key: Long) {
        printIfEnabled(AppConfig.isDebug, "结束语音识别开始执行判卷")
        // resultList is a Ref, so its element is read at call time and may differ from what it
        // held at construction.
        onEvaluate(scene, transcript, recognizedResult, resultList.element, isPassed, answer)
    }
}
