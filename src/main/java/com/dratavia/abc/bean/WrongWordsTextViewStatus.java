/*
 * Maps each word highlight state of a text view to a color value.
 */
package com.dratavia.abc.bean;

//界面上文本状态的颜色
public enum WrongWordsTextViewStatus {
    /**
     * The constants hold only the low 24 bits, so their alpha byte is 0.
     */
    NORMAL(0xe8e7e1),//初始默认值
    HAND_SELECTED(0xfff2bc),//手动选中的单词颜色值
    MACHINE_RIGHT_SELECTED(0x32b96e),//机器选中的正确单词颜色值
    MACHINE_WRONG_SELECTED(0xffc3c3);//机器选中的错误单词颜色值

    private int argb;

    WrongWordsTextViewStatus(int argb) {
        this.argb = argb;
    }

    public final int getArgb() {
        return argb;
    }

    /**
     * This changes the shared enum constant, so the new color is seen by every user of that state
     * for the rest of the process.
     */
    public final void setArgb(int argb) {
        this.argb = argb;
    }
}
