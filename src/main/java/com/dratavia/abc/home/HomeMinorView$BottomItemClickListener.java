package com.dratavia.abc.home;

import android.content.Context;
import android.view.View;

import com.dratavia.abc.bean.HomeItemBottom;

import kotlin.jvm.functions.Function1;

/**
 * Passes the bound item to click on every tap. Unlike the reader listener, it does not check
 * lessonSource or start downloads.
 */
final class HomeMinorView$BottomItemClickListener implements View.OnClickListener {
    final HomeItemBottom bottom;
    final HomeMinorView homeMinorView;
    final Function1 click;
    final Context context;

    HomeMinorView$BottomItemClickListener(HomeItemBottom bottom,HomeMinorView view, Function1 click, Context context) {
        this.bottom = bottom;
        this.homeMinorView= view;
        this.click = click;
        this.context = context;
    }

    @Override
    public final void onClick(View it) {
        click.invoke(bottom);
    }

}
