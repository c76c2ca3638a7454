/*
 * Switch table over WrongWordsTextViewStatus ordinals that numbers the four listed statuses 1 to
 * 4, in the order shown, so that code can branch on them with an int switch.
 */
package com.dratavia.abc.nroom.aview;

import com.dratavia.abc.bean.WrongWordsTextViewStatus;


public final class StatusSwitchMap {
    /**
     * The table is sized by values().length, so every ordinal has a slot, and any status not
     * assigned below reads 0.
     */
    public static final int[] $SwitchMap$com$dratavia$abc$bean$WrongWordsTextViewStatus = new int[WrongWordsTextViewStatus.values().length];

    static {
        $SwitchMap$com$dratavia$abc$bean$WrongWordsTextViewStatus[WrongWordsTextViewStatus.NORMAL.ordinal()] = 1;
        $SwitchMap$com$dratavia$abc$bean$WrongWordsTextViewStatus[WrongWordsTextViewStatus.HAND_SELECTED.ordinal()] = 2;
        $SwitchMap$com$dratavia$abc$bean$WrongWordsTextViewStatus[WrongWordsTextViewStatus.MACHINE_RIGHT_SELECTED.ordinal()] = 3;
        $SwitchMap$com$dratavia$abc$bean$WrongWordsTextViewStatus[WrongWordsTextViewStatus.MACHINE_WRONG_SELECTED.ordinal()] = 4;
    }
}
