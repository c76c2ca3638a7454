package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.ActivityBanner;
import com.dratavia.abc.nhome.HomeView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Collects one module's loaded ActivityBanner under key. Once the counter for that path equals the
 * module count, it sends both maps of that path to the view. Primary and non-primary results never
 * mix.
 */
final class ActivityBannerCallback extends Lambda implements Function2 {
    final String key;
    final HomePresenter presenter;
    final HashMap classMap;
    final Ref.IntRef successCount;
    final List modules;
    final LinkedHashMap statsMap;
    final HashMap failedClassMap;
    final Ref.IntRef failureCount;
    final LinkedHashMap failedStatsMap;

    ActivityBannerCallback(String str, HomePresenter homePresenter, HashMap hashMap, Ref.IntRef successCounter, List list, LinkedHashMap linkedHashMap, HashMap hashMap2, Ref.IntRef failureCounter, LinkedHashMap linkedHashMap2) {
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

    public final void onLoaded(ActivityBanner activityBanner, boolean primary) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activityBanner, "data");
        if (primary) {
            // The entry goes in before the count, so the report that completes the set is already
            // visible to the view. A repeated key overwrites its entry yet still counts.
            this.statsMap.put(this.key, activityBanner);
            Ref.IntRef counter = this.successCount;
            // Equality means one push, on exactly the report that reaches modules.size(); with
            // five modules, the fifth. An empty list never fires.
            counter.element++;
            // every module has reported: hand both maps to the view
            if (counter.element == this.modules.size()) {
                HomePresenter homePresenter = this.presenter;
                HomeView view = HomePresenter.viewOf(homePresenter);
                // With no view, nothing shows, and the count passes size, so no retry.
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
            this.failedStatsMap.put(this.key, activityBanner);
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
        onLoaded((ActivityBanner) data, (Boolean) primary);
        return kotlin.Unit.INSTANCE;
    }
}
