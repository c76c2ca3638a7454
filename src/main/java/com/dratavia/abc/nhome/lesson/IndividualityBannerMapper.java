/*
 * Maps a network result to its LessonGroupInfo payload inside an RxJava chain. apply receives the
 * raw result, casts it and hands it to extractLessonGroup.
 */
package com.dratavia.abc.nhome.lesson;

import io.reactivex.functions.Function;

import com.dratavia.abc.bean.LessonGroupInfo;
import com.dratavia.abc.bean.NetResult;

import kotlin.jvm.internal.Intrinsics;

/**
 * 个性化课程bannner数据
 */
final class IndividualityBannerMapper<T, R> implements Function<T, R> {
    /**
     * This mapper keeps no state, so a single instance is reused by every subscription.
     */
    public static final IndividualityBannerMapper INSTANCE = new IndividualityBannerMapper();

    public final LessonGroupInfo extractLessonGroup(NetResult<LessonGroupInfo> netResult) {
        Intrinsics.checkParameterIsNotNull(netResult, "it");
        LessonGroupInfo data = netResult.getData();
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
