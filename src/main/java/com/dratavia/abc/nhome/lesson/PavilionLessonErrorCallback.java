package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.PavilionLesson;
import com.dratavia.abc.nhome.HomeView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Records a failed PavilionLesson request by putting the class into the class map under key. It
 * counts the failure on the path given by fromCache and, once that count equals the module count,
 * sends both maps of that path to the view.
 */
final class PavilionLessonErrorCallback extends Lambda implements Function2 {
    final String key;
    final HomePresenter presenter;
    final HashMap cacheFailures;
    final Ref.IntRef cacheReportCount;
    final List modules;
    final LinkedHashMap cacheResults;
    final HashMap remoteFailures;
    final Ref.IntRef remoteReportCount;
    final LinkedHashMap remoteResults;

    PavilionLessonErrorCallback(String str, HomePresenter homePresenter, HashMap cacheFailures, Ref.IntRef cacheReportCount, List list, LinkedHashMap cacheResults, HashMap remoteFailures, Ref.IntRef remoteReportCount, LinkedHashMap remoteResults) {
        super(2);
        this.key = str;
        this.presenter = homePresenter;
        this.cacheFailures = cacheFailures;
        this.cacheReportCount = cacheReportCount;
        this.modules = list;
        this.cacheResults = cacheResults;
        this.remoteFailures = remoteFailures;
        this.remoteReportCount = remoteReportCount;
        this.remoteResults = remoteResults;
    }

    /**
     * The Throwable is only checked and then dropped. Only its key and the PavilionLesson type are
     * kept.
     */
    public final void onFailed(Throwable error, boolean fromCache) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(error, "<anonymous parameter 0>");
        if (fromCache) {
            this.cacheFailures.put(this.key, PavilionLesson.class);
            Ref.IntRef counter = this.cacheReportCount;
            // A failure here raises cacheReportCount, so that count includes failures. With three
            // modules, the third report of either kind reaches size and shows the maps.
            counter.element++;
            // every module has reported: hand both maps to the view
            if (counter.element == this.modules.size()) {
                HomePresenter homePresenter = this.presenter;
                HomeView view = HomePresenter.viewOf(homePresenter);
                // When there is no view, the maps are not shown. A later report pushes the count
                // past size, so the equality check never fires again.
                if (view != null) {
                    view.showClassMap(this.cacheFailures, fromCache, this.modules.size());
                }
                HomePresenter homePresenter2 = this.presenter;
                HomeView view2 = HomePresenter.viewOf(homePresenter2);
                if (view2 != null) {
                    view2.showStats(this.cacheResults, fromCache, this.modules.size());
                }
            }
        } else {
            this.remoteFailures.put(this.key, PavilionLesson.class);
            Ref.IntRef counter = this.remoteReportCount;
            counter.element++;
            if (counter.element == this.modules.size()) {
                HomePresenter homePresenter3 = this.presenter;
                HomeView view3 = HomePresenter.viewOf(homePresenter3);
                if (view3 != null) {
                    view3.showClassMap(this.remoteFailures, fromCache, this.modules.size());
                }
                HomePresenter homePresenter4 = this.presenter;
                HomeView view4 = HomePresenter.viewOf(homePresenter4);
                if (view4 != null) {
                    view4.showStats(this.remoteResults, fromCache, this.modules.size());
                }
            }
        }
    }

    @Override
    public Object invoke(Object error, Object fromCache) {
        // A fromCache that is not a Boolean fails the cast, and a null one fails unboxing before
        // onFailed runs.
        onFailed((Throwable) error, (Boolean) fromCache);
        return kotlin.Unit.INSTANCE;
    }
}
