/*
 * Builds the bottom card for one unit, with a unit label and two ProgressTextView buttons bound
 * from the first two HomeItemBottom entries, and keeps the reader button's progress in step with
 * the lesson download. The constructor inflates the layout and binds the buttons. It then fetches
 * the lesson for cid, stores the result in lessonSource and hands it to
 * DownloadManager.startDownload. As a DownloadListener registered only while attached to a window,
 * the view compares each event's key with getKey and moves the reader button's progress.
 * lessonSource is shared by the fetch callback, getKey and ReaderClickListener, and stays null
 * until the fetch succeeds.
 */
package com.dratavia.abc.home;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.c.a.f_2;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.R;
import com.dratavia.abc.bean.HomeItemBottom;
import com.dratavia.abc.bean.LessonLesson;
import com.dratavia.abc.bean.LessonSource;
import com.dratavia.abc.ext.ToastUtils;
import com.dratavia.abc.utils.DownloadManager;

import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HomeMinorView extends ConstraintLayout implements DownloadManager.DownloadListener {

    /**
     * Created on first lookup; maps a view id to the view found under this layout.
     */
    private HashMap viewCache;

    private final String cid;
    /**
     * Null until the lesson fetch succeeds; while null, getKey falls back to cid and the reader
     * button only shows a toast.
     */
    private LessonSource lessonSource;
    /**
     * Kept so onDetachedFromWindow can dispose the lesson fetch.
     */
    private Disposable subscription;


    /**
     * The unit label is "Unit " plus the number and a trailing space, so unit 3 gives "Unit 3 ".
     */
    public HomeMinorView(Context context, String cid, int unit, List<HomeItemBottom> list, Function1<? super HomeItemBottom, Unit> click, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.cid = cid;
        // Attaches the layout's children to this view, which every findCachedView call below
        // depends on.
        inflate(context, R.layout.home_bottom_minor, this);

        ((TextView) findCachedView(com.dratavia.R.id.home_btm_mn_unit)).setTypeface(AppConfig.getFont());
        ((TextView) findCachedView(com.dratavia.R.id.home_btm_mn_unit)).setText(new StringBuilder().append("Unit ").append(unit).append(" ").toString());
        ((ProgressTextView) findCachedView(com.dratavia.R.id.home_btm_mn_phon)).setTypeface(AppConfig.getFont());
        ((ProgressTextView) findCachedView(com.dratavia.R.id.home_btm_mn_reader)).setTypeface(AppConfig.getFont());

        // the first item goes to the phonics button, the second to the reader button
        int index = 0;
        // Entries after the second are skipped; with fewer than two entries, an unmatched button
        // gets no binding and no click listener.
        for (HomeItemBottom bottom : list) {
            switch (index) {
                case 0:
                    ((ProgressTextView) findCachedView(com.dratavia.R.id.home_btm_mn_phon)).bindItem(bottom);
                    ((ProgressTextView) findCachedView(com.dratavia.R.id.home_btm_mn_phon)).setOnClickListener(new BottomItemClickListener(bottom, this, click, context));
                    break;
                // The reader button gets its own listener, which checks the lesson download before
                // passing the item to click.
                case 1:
                    ((ProgressTextView) findCachedView(com.dratavia.R.id.home_btm_mn_reader)).bindItem(bottom);
                    ((ProgressTextView) findCachedView(com.dratavia.R.id.home_btm_mn_reader)).setOnClickListener(new ReaderClickListener(bottom, this, click, context));
                    break;
                default:
                    break;
            }
            index++;
        }

        // Runs in the constructor rather than on attach, so the lesson is fetched once per view; a
        // failure goes to LessonErrorHandler and leaves lessonSource null.
        this.subscription = AppConfig.getApi().fetchLesson(cid)
                .b(c.a.h.a_2.b())
                .a(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    public final void onLessonLoaded(LessonLesson lesson) {
                        f_2.a(AppConfig.getGson().toJson(lesson));
                        HomeMinorView.this.lessonSource = lesson.getLesson();
                        LessonSource lessonSource = HomeMinorView.this.lessonSource;
                        // A false result from startDownload is treated as the lesson already being
                        // available, so the reader button jumps to 100; a null lesson skips the
                        // download entirely.
                        if (lessonSource != null && !DownloadManager.Companion.getInstance().startDownload(lessonSource, (Context) null)) {
                            ((ProgressTextView) HomeMinorView.this.findCachedView(com.dratavia.R.id.home_btm_mn_reader)).setProgress(100);
                        }

                    }

                    @Override
                    public void accept(Object o) {
                        // Bridges the raw Consumer interface to the typed handler.
                        onLessonLoaded((LessonLesson) o);
                    }
                }, (Consumer) LessonErrorHandler.instance);
    }


    // Kotlin default-argument constructor: bit 32 defaults attrs, bit 64 defaults defStyleAttr
    public HomeMinorView(Context context, String cid, int unit, List list, Function1 click, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // For example, mask 96 sets both bits, so attrs becomes null and defStyleAttr becomes 0.
        this(context, cid, unit, list, click, (mask & 32) != 0 ? (AttributeSet) null : attrs, (mask & 64) != 0 ? 0 : defStyleAttr);
    }

    public static final LessonSource getLessonSource(HomeMinorView view) {
        return view.lessonSource;
    }

    public static final void setLessonSource(HomeMinorView view, LessonSource lessonSource) {
        view.lessonSource = lessonSource;
    }

    /**
     * A missing id is stored as null and looked up again on the next call, because a null entry
     * counts as not cached.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void updateProgress(int progress, String key) {
        // Progress of 100 or more is ignored here, so full progress comes only from markComplete;
        // with a matching key, 45 sets the button to 45, and events for other downloads are
        // dropped.
        if (Intrinsics.areEqual((Object) key, (Object) getKey()) && progress < 100) {
            ((ProgressTextView) findCachedView(com.dratavia.R.id.home_btm_mn_reader)).setProgress(progress);
        }

    }

    /**
     * Waiting, paused and failed events leave the reader button as it is.
     */
    @Override
    public void onWaiting(String key) {
    }

    @Override
    public void markComplete(String key) {
        if (Intrinsics.areEqual((Object) key, (Object) getKey())) {
            ((ProgressTextView) findCachedView(com.dratavia.R.id.home_btm_mn_reader)).setProgress(100);
        }
    }

    @Override
    public void onPaused(String key) {
    }

    @Override
    public void onFailed(String key) {
    }

    public final String getCid() {
        return this.cid;
    }

    /**
     * Prefers the lesson's resource URL and falls back to cid when the lesson or its URL is
     * missing, so events are matched against cid until the fetch succeeds.
     */
    public String getKey() {
        LessonSource source = lessonSource;
        String resourceUrl;
        return (source != null) ? (resourceUrl = source.getResourceUrl()) != null ? resourceUrl : cid : cid;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached pairs with the removal in onDetachedFromWindow, so a
        // detached view gets no download callbacks.
        DownloadManager.Companion.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DownloadManager.Companion.getInstance().removeListener(this);
        // Disposing stops the fetch callback from touching views after detach; the fetch is not
        // restarted if the view attaches again.
        Disposable disposable = this.subscription;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Shared instance that only prints the fetch error's stack trace.
     */
    static final class LessonErrorHandler<T> implements Consumer {
        public static final LessonErrorHandler instance = new LessonErrorHandler();
        public final void logError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void accept(Object o) {
            logError((Throwable) o);
        }
    }

    static final class BottomItemClickListener implements View.OnClickListener {
        final HomeItemBottom bottom;
        final HomeMinorView homeMinorView;
        final Function1 click;
        final Context context;

        BottomItemClickListener(HomeItemBottom bottom,HomeMinorView view, Function1 click, Context context) {
            this.bottom = bottom;
            this.homeMinorView= view;
            this.click = click;
            this.context = context;
        }

        @Override
        public final void onClick(View it) {
            // Passes this button's item to the caller's click handler without any download check.
            click.invoke(bottom);
        }

    }

    static final class ReaderClickListener implements View.OnClickListener {
        final HomeItemBottom bottom;
        final HomeMinorView homeMinorView;
        final Function1 click;
        final Context context;

        ReaderClickListener(HomeItemBottom bottom, HomeMinorView view, Function1 click, Context context) {
            this.bottom = bottom;
            this.homeMinorView = view;
            this.click = click;
            this.context = context;
        }

        @Override
        public final void onClick(View it) {
            // With no lesson loaded yet, or with a download just started (which resets the button
            // to 0), the click falls through to the toast instead of opening the lesson.
            if (HomeMinorView.getLessonSource(homeMinorView) != null) {
                // nothing left to download: open the lesson right away
                if (!DownloadManager.Companion.getInstance().startDownload(HomeMinorView.getLessonSource(homeMinorView), (Context) null)) {
                    click.invoke(bottom);
                    return;
                }
                ((ProgressTextView) homeMinorView.findCachedView(com.dratavia.R.id.home_btm_mn_reader)).setProgress(0);
            }

            ToastUtils.show(context, "正在请求辅修课数据，请稍后...");
        }


    }
}
