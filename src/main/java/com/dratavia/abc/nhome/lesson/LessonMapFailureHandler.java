/*
 * Records one failed cache read from LessonHomePresenter.loadLessonsWithTypes by keeping the
 * requested key and class in the shared failures map. Together with the success handlers of the
 * same call it advances a single counter. The completion that brings the counter to the map size
 * reports to the view.
 */
package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.nhome.UserLevelView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class LessonMapFailureHandler extends Lambda implements Function1 {
    final Map.Entry entry;
    final HashMap failures;
    final Ref.IntRef counter;
    final Map map;
    final LessonHomePresenter presenter;
    final LinkedHashMap results;


    LessonMapFailureHandler(Map.Entry entry, LessonHomePresenter presenter, LinkedHashMap results, Ref.IntRef counter, Map map, HashMap failures) {
        super(1);
        this.entry = entry;
        this.presenter = presenter;
        this.results = results;
        this.counter = counter;
        this.map = map;
        this.failures = failures;
    }

    @Override
    public Object invoke(Object error) {
        onItemFailed((Throwable) error);
        return Unit.INSTANCE;
    }

    public final void onItemFailed(Throwable error) {
        Intrinsics.checkParameterIsNotNull(error, "it");
        // The handler stores the entry's own class, so the view learns which type each failed key
        // was requested as.
        failures.put(entry.getKey(), entry.getValue());
        counter.element++;

        // Here showData is called before showTypes, and true is passed as the flag for this
        // typed-map path.
        if (counter.element == map.size()) {
            UserLevelView v = LessonHomePresenter.viewOf(presenter);
            if (v != null) {
                v.showData(results, true, map.size());
            }
            UserLevelView v2 = LessonHomePresenter.viewOf(presenter);
            if (v2 != null) {
                v2.showTypes(failures, true, map.size());
            }
        }
    }
}
