/*
 * Stores one value that LessonHomePresenter.loadLessonsWithTypes read from the cache under its
 * key, then bumps the counter shared with every handler of that call. The completion that makes
 * the count equal the map size reports failures and results to the view.
 */
package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.nhome.UserLevelView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class LessonMapSuccessHandler extends Lambda implements Function1 {
    final Map.Entry entry;
    final HashMap failures;
    final Ref.IntRef counter;
    final Map map;
    final LessonHomePresenter presenter;
    final LinkedHashMap results;


    LessonMapSuccessHandler(Map.Entry entry, LessonHomePresenter presenter, LinkedHashMap results, Ref.IntRef counter, Map map, HashMap failures) {
        super(1);
        this.entry = entry;
        this.presenter = presenter;
        this.results = results;
        this.counter = counter;
        this.map = map;
        this.failures = failures;
    }

    @Override
    public Object invoke(Object value) {
        onItemLoaded(value);
        return Unit.INSTANCE;
    }

    public final void onItemLoaded(Object value) {
        // The value is stored without a null check or a cast, so the map holds whatever type the
        // cache returned.
        results.put(entry.getKey(), value);
        counter.element++;

        // The order here is showTypes first, then showData, with true as the flag.
        if (counter.element == map.size()) {
            UserLevelView v = LessonHomePresenter.viewOf(presenter);
            if (v != null) {
                v.showTypes(failures, true, map.size());
            }
            UserLevelView v2 = LessonHomePresenter.viewOf(presenter);
            if (v2 != null) {
                v2.showData(results, true, map.size());
            }
        }
    }

}
