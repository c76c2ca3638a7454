/*
 * Handles one successful lesson-group load from LessonHomePresenter.loadLessonGroups and stores
 * the payload under its name. It shares its counter and maps with the failure handlers of the same
 * call. The last completion, whatever its outcome, sends failures and results to the view.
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

final class LessonGroupSuccessHandler extends Lambda implements Function1 {
    final String key;
    final HashMap failures;
    final Ref.IntRef counter;
    final List list;
    final LessonHomePresenter presenter;
    final LinkedHashMap results;


    LessonGroupSuccessHandler(String key, LessonHomePresenter presenter, HashMap failures, Ref.IntRef counter, List list, LinkedHashMap results) {
        super(1);
        this.key = key;
        this.presenter = presenter;
        this.failures = failures;
        this.counter = counter;
        this.list = list;
        this.results = results;
    }

    @Override
    public Object invoke(Object value) {
        onLessonLoaded((LessonGroupInfo) value);
        return Unit.INSTANCE;
    }

    public final void onLessonLoaded(LessonGroupInfo lessonGroupInfo) {
        Intrinsics.checkParameterIsNotNull(lessonGroupInfo, "it");
        // results is a LinkedHashMap, so its entries keep the order in which the loads finish, not
        // the order of the list.
        results.put(key, lessonGroupInfo);
        counter.element++;
        // The counter only ever rises, so this report fires at most once per call, when it equals
        // list.size(). This group path passes false as the flag.
        if (counter.element == list.size()) {
            UserLevelView v = LessonHomePresenter.viewOf(presenter);
            if (v != null) {
                v.showTypes(failures, false, list.size());
            }
            UserLevelView v2 = LessonHomePresenter.viewOf(presenter);
            if (v2 != null) {
                v2.showData((HashMap) results, false, list.size());
            }
        }
    }

}
