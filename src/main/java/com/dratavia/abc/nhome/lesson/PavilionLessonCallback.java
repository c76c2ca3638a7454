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
 * Collects one module's loaded PavilionLesson under key. When the counter for that path equals the
 * module count, it hands the class map and stats map for the path to the view.
 */
final class PavilionLessonCallback extends Lambda implements Function2 {
    final String key;
    final HomePresenter presenter;
    final HashMap classMap;
    final Ref.IntRef successCount;
    final List modules;
    final LinkedHashMap statsMap;
    final HashMap failedClassMap;
    final Ref.IntRef failureCount;
    final LinkedHashMap failedStatsMap;

    PavilionLessonCallback(String str, HomePresenter homePresenter, HashMap hashMap, Ref.IntRef successCounter, List list, LinkedHashMap linkedHashMap, HashMap hashMap2, Ref.IntRef failureCounter, LinkedHashMap linkedHashMap2) {
        super(2);
        this.key = str;
        this.presenter = homePresenter;
        this.classMap = hashMap;
        this.successCount = successCounter;
        this.modules = list;
        this.statsMap = linkedHashMap;
        this.failedClassMap = hashMap2;
        this.failureCount = failureCounter;
        this.failedStatsMap = linkedHashMap2;
    }

    public final void onLoaded(PavilionLesson pavilionLesson, boolean primary) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(pavilionLesson, "data");
        if (primary) {
            // Put before increment so the completing report is in the map the view gets. The same
            // key twice replaces the entry but counts twice.
            this.statsMap.put(this.key, pavilionLesson);
            Ref.IntRef counter = this.successCount;
            // The check is equality, so it fires once, when the count reaches modules.size(), for
            // example on the second report with two modules. An empty module list never fires.
            counter.element++;
            // every module has reported: hand both maps to the view
            if (counter.element == this.modules.size()) {
                HomePresenter homePresenter = this.presenter;
                HomeView view = HomePresenter.viewOf(homePresenter);
                // With no view, this set is not shown. Later reports exceed size and never retry.
                if (view != null) {
                    view.showClassMap(this.classMap, primary, this.modules.size());
                }
                HomePresenter homePresenter2 = this.presenter;
                HomeView view2 = HomePresenter.viewOf(homePresenter2);
                if (view2 != null) {
                    view2.showStats(this.statsMap, primary, this.modules.size());
                }
            }
        } else {
            this.failedStatsMap.put(this.key, pavilionLesson);
            Ref.IntRef counter2 = this.failureCount;
            counter2.element++;
            if (counter2.element == this.modules.size()) {
                HomePresenter homePresenter3 = this.presenter;
                HomeView view3 = HomePresenter.viewOf(homePresenter3);
                if (view3 != null) {
                    view3.showClassMap(this.failedClassMap, primary, this.modules.size());
                }
                HomePresenter homePresenter4 = this.presenter;
                HomeView view4 = HomePresenter.viewOf(homePresenter4);
                if (view4 != null) {
                    view4.showStats(this.failedStatsMap, primary, this.modules.size());
                }
            }
        }
    }

    @Override
    public Object invoke(Object data, Object primary) {
        // A non-Boolean primary fails the cast; a null one fails unboxing.
        onLoaded((PavilionLesson) data, (Boolean) primary);
        return kotlin.Unit.INSTANCE;
    }
}
