/*
 * Switch table over WrongWordsTextViewStatus ordinals in which NORMAL maps to case 1 and every
 * other status stays 0.
 */
package com.dratavia.abc.nroom.aview;

import com.dratavia.abc.bean.WrongWordsTextViewStatus;


public final class NormalStatusSwitchMap {
    public static final int[] $SwitchMap$com$dratavia$abc$bean$WrongWordsTextViewStatus = new int[WrongWordsTextViewStatus.values().length];

    static {
        $SwitchMap$com$dratavia$abc$bean$WrongWordsTextViewStatus[WrongWordsTextViewStatus.NORMAL.ordinal()] = 1;
    }
}
