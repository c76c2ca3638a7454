/*
 * Handles one failed lesson-group load started by LessonHomePresenter.loadLessonGroups. Every
 * handler from that call shares the failures map, the results map, the counter and the list.
 * Whichever completion brings the counter up to the list size, success or failure, reports both
 * maps to the view.
 */
package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.LessonGroupInfo;
import com.dratavia.abc.nhome.UserLevelView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

final class LessonGroupFailureHandler extends Lambda implements Function1 {
    final String key;
    final HashMap failures;
    final Ref.IntRef counter;
    final List list;
    final LessonHomePresenter presenter;
    final LinkedHashMap results;

    LessonGroupFailureHandler(String key, LessonHomePresenter presenter, HashMap failures, Ref.IntRef counter, List list, LinkedHashMap results) {
        super(1);
        this.key = key;
        this.presenter = presenter;
        this.failures = failures;
        this.counter = counter;
        this.list = list;
        this.results = results;
    }

    @Override
    public Object invoke(Object error) {
        onLessonFailed((Throwable) error);
        return Unit.INSTANCE;
    }

    public final void onLessonFailed(Throwable error) {
        Intrinsics.checkParameterIsNotNull(error, "it");
        failures.put(key, LessonGroupInfo.class);
        // A failure still counts toward the shared total, so the view gets its report even when
        // some loads fail.
        counter.element++;
        // With a three-name list, the third completion of any kind triggers the report, whichever
        // handler receives it.
        if (counter.element == list.size()) {
            UserLevelView v = LessonHomePresenter.viewOf(presenter);
            if (v != null) {
                v.showTypes(failures, false, list.size());
            }
            UserLevelView v2 = LessonHomePresenter.viewOf(presenter);
            if (v2 != null) {
                v2.showData( (HashMap) results, false, list.size());
            }
        }
    }
}
