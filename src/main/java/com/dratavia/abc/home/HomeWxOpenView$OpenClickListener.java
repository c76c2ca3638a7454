package com.dratavia.abc.home;

import android.view.View;

import kotlin.jvm.functions.Function0;

final class HomeWxOpenView$OpenClickListener implements View.OnClickListener {
    final Function0 onOpenClick;

    HomeWxOpenView$OpenClickListener(Function0 onOpenClick) {
        this.onOpenClick = onOpenClick;
    }

    @Override
    public final void onClick(View it) {
       // This is null when bindState$default had bit 2 set, and the tap then does nothing.
       Function0 callback = onOpenClick;
        if (callback != null) {
            callback.invoke();
        }
    }


}
