/*
 * Handles the success report of one PavilionLesson request. It stores the bean under key in the
 * cache or remote result map, as the flag says, and adds one to that path's report count. The
 * report that makes the count equal the module count sends the path's failure map to showClassMap
 * and then its result map to showStats; earlier reports only record.
 */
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
 * Keeps the cache and remote paths apart: each has its own result map, failure map and counter,
 * and the flag picks which three a call touches.
 */
final class PavilionLessonCallback extends Lambda implements Function2 {
    final String key;
    final HomePresenter presenter;
    final HashMap cacheFailures;
    final Ref.IntRef cacheReportCount;
    /**
     * Only the size of this list is read, as the number of reports that ends a batch.
     */
    final List modules;
    final LinkedHashMap cacheResults;
    final HashMap remoteFailures;
    final Ref.IntRef remoteReportCount;
    final LinkedHashMap remoteResults;

    PavilionLessonCallback(String str, HomePresenter homePresenter, HashMap cacheFailures, Ref.IntRef cacheReportCount, List list, LinkedHashMap cacheResults, HashMap remoteFailures, Ref.IntRef remoteReportCount, LinkedHashMap remoteResults) {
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

    public final void onLoaded(PavilionLesson pavilionLesson, boolean fromCache) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(pavilionLesson, "data");
        if (fromCache) {
            // LinkedHashMap keeps arrival order, and a repeated key replaces its value without
            // moving it.
            this.cacheResults.put(this.key, pavilionLesson);
            Ref.IntRef counter = this.cacheReportCount;
            counter.element++;
            // every module has reported: hand both maps to the view
            if (counter.element == this.modules.size()) {
                HomePresenter homePresenter = this.presenter;
                // The view is re-read and null-checked each time. With no view nothing is shown,
                // and because the count has passed the size, these callbacks do not show the batch
                // later.
                HomeView view = HomePresenter.viewOf(homePresenter);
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
            this.remoteResults.put(this.key, pavilionLesson);
            Ref.IntRef counter = this.remoteReportCount;
            counter.element++;
            // Example: three modules with three remote successes give counts 1, 2 and 3, and only
            // the third call shows the maps.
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
    public Object invoke(Object data, Object fromCache) {
        // A non-Boolean fromCache fails the cast; a null one fails unboxing.
        onLoaded((PavilionLesson) data, (Boolean) fromCache);
        // Unit.INSTANCE is the Kotlin no-value result that Function2 callers expect.
        return kotlin.Unit.INSTANCE;
    }
}
