package com.dratavia.abc.home;

import android.content.Context;
import android.view.View;

import com.dratavia.R;
import com.dratavia.abc.bean.HomeItemBottom;
import com.dratavia.abc.ext.ToastUtils;
import com.dratavia.abc.utils.DownloadManager;

import kotlin.jvm.functions.Function1;

final class HomeMinorView$ReaderClickListener implements View.OnClickListener {
    final HomeItemBottom bottom;
    final HomeMinorView homeMinorView;
    final Function1 click;
    final Context context;

    HomeMinorView$ReaderClickListener(HomeItemBottom bottom, HomeMinorView view, Function1 click, Context context) {
        this.bottom = bottom;
        this.homeMinorView = view;
        this.click = click;
        this.context = context;
    }

    @Override
    public final void onClick(View it) {
        // Before the lesson has loaded, a tap only shows the waiting toast.
        if (HomeMinorView.getLessonSource(homeMinorView) != null) {
            // nothing left to download: open the lesson right away
            if (!DownloadManager.Companion.getInstance().startDownload(HomeMinorView.getLessonSource(homeMinorView), (Context) null)) {
                click.invoke(bottom);
                return;
            }
            ((ProgressTextView) homeMinorView.findCachedView(R.id.home_btm_mn_reader)).setProgress(0);
        }

        ToastUtils.show(context, "正在请求辅修课数据，请稍后...");
    }


}
