package com.dratavia.abc.speech;

public interface SpeechCallback {
    /**
     * 识别到一部分文字，但是没有完整的句子
     */
    void onPartialResult(String result);

    /**
     * 音频从录制源传来
     */
    void onAudioData(byte[] byteArray);

    /**
     * @param wavPath 录音文件路径
     *
     * @param textASR 测评文字
     *
     * @param isLast 本次语句是否结束
     */
    void evaluate(String wavPath, String textASR, boolean isLast);

    /**
     * 录音链接暂时停止
     */
    void stop();

    /**
     * 彻底结束
     */
    void release();

    /**
     * 重置并切断回调
     */
    void reset();
}
