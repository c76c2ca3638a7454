package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.ActivityBanner;
import com.dratavia.abc.nhome.HomeView;

import d.f.a.m;
import d.f.b.l;
import d.f.b.p;
import d.l_2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Records a failed ActivityBanner request as the ActivityBanner class under key. It counts the
 * failure on its path and, once the count equals the module count, pushes that path's class and
 * stats maps to the view.
 */
@l_2
final class ActivityBannerErrorCallback extends l implements m {
    final String key;
    final HomePresenter presenter;
    final HashMap classMap;
    final p.c_2 successCount;
    final List modules;
    final LinkedHashMap statsMap;
    final HashMap failedClassMap;
    final p.c_2 failureCount;
    final LinkedHashMap failedStatsMap;

    ActivityBannerErrorCallback(String str, HomePresenter homePresenter, HashMap hashMap, p.c_2 successCounter, List list, LinkedHashMap linkedHashMap, HashMap hashMap2, p.c_2 failureCounter, LinkedHashMap linkedHashMap2) {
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

    /**
     * The error is checked but not stored. Only the key and the ActivityBanner type are kept, so
     * the cause is not visible downstream.
     */
    public final void onFailed(Throwable error, boolean primary) {
        d.f.b.k.b(error, "<anonymous parameter 0>");
        if (primary) {
            this.classMap.put(this.key, ActivityBanner.class);
            p.c_2 counter = this.successCount;
            // Failures on the primary path raise successCount, so it counts finished requests, not
            // only successes. With four modules, the fourth report of either kind fires.
            counter.a++;
            // every module has reported: hand both maps to the view
            if (counter.a == this.modules.size()) {
                HomePresenter homePresenter = this.presenter;
                HomeView view = HomePresenter.viewOf(homePresenter);
                // When there is no view, the maps are dropped. The count then only grows past
                // size, so they are never shown.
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
            this.failedClassMap.put(this.key, ActivityBanner.class);
            p.c_2 counter2 = this.failureCount;
            counter2.a++;
            if (counter2.a == this.modules.size()) {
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
    public Object invoke(Object error, Object primary) {
        // A primary that is not a Boolean fails the cast, and a null one fails unboxing.
        onFailed((Throwable) error, (Boolean) primary);
        return d.x.a;
    }
}
