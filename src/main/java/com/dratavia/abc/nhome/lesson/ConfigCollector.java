/*
 * Records one cache result for a lesson-list load and, once every requested entry has reported,
 * passes the collected results and the class map to the presenter's view. One instance is made per
 * entry, and all instances from a single load share the counter, the result map, the request map
 * and the class map.
 */
package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.nhome.HomeView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class ConfigCollector extends Lambda implements Function1 {
    final Map.Entry entry;
    /**
     * Passed to showClassMap unchanged; this class never writes to it.
     */
    final HashMap classMap;
    final LinkedHashMap lessonMap;
    final Ref.IntRef counter;
    final HomePresenter presenter;
    final Map requestMap;

    ConfigCollector(Map.Entry entry, HomePresenter presenter, LinkedHashMap lessonMap, Ref.IntRef counter, Map requestMap, HashMap classMap) {
        super(1);
        this.entry = entry;
        this.presenter = presenter;
        this.lessonMap = lessonMap;
        this.counter = counter;
        this.requestMap = requestMap;
        this.classMap = classMap;
    }

    /**
     * Stores the value under this entry's key and then raises the shared count. Only the call that
     * makes the count equal the request map's size updates the view. For example, with 3 requested
     * entries the third report triggers both show calls, each with size 3.
     */
    public final void collect(Object value) {
        this.lessonMap.put(this.entry.getKey(), value);
        Ref.IntRef counter = this.counter;
        counter.element++;
        if (counter.element == this.requestMap.size()) {
            HomeView homeView = this.presenter.getView();
            if (homeView != null) {
                homeView.showClassMap(this.classMap, true, this.requestMap.size());
            }
            homeView = this.presenter.getView();
            if (homeView != null) {
                homeView.showStats(this.lessonMap, true, this.requestMap.size());
            }
        }
    }

    @Override
    public Object invoke(Object value) {
        collect(value);
        return Unit.INSTANCE;
    }
}
