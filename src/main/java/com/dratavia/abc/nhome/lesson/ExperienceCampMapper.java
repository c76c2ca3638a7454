/*
 * Turns a network result into its LessonGroupInfo payload for an RxJava map step. apply casts the
 * raw argument and passes it to extractLessonGroup.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.LessonGroupInfo;
import com.dratavia.abc.bean.NetResult;

import kotlin.jvm.internal.Intrinsics;

/**
 * 体验营课程数据
 */
final class ExperienceCampMapper<T, R> implements Function<T, R> {
    public static final ExperienceCampMapper INSTANCE = new ExperienceCampMapper();

    public final LessonGroupInfo extractLessonGroup(NetResult<LessonGroupInfo> netResult) {
        Intrinsics.checkParameterIsNotNull(netResult, "it");
        LessonGroupInfo data = netResult.getData();
        // A null payload throws here, so RxJava's map delivers an error downstream instead of
        // emitting null.
        if (data == null) {
            Intrinsics.throwNpe();
        }
        return data;
    }

    @Override
    public Object apply(Object obj) {
        return extractLessonGroup((NetResult) obj);
    }
}
