/*
 * Predicate for ten-reading volume windows, used to decide whether a recording shows enough sound
 * activity.
 */
package com.dratavia.abc.speech;

import kotlin.collections.CollectionsKt;

import io.reactivex.functions.Predicate;

import java.util.List;

final class RecognitionFilter<T> implements Predicate<List<Integer>> {

    public static final RecognitionFilter INSTANCE = new RecognitionFilter();

    RecognitionFilter() {
    }

    @Override
    public final boolean test(List<Integer> it) {
        // Passes only full windows whose sum exceeds five. For example, ten readings of 1 sum to
        // 10 and pass, while a trailing nine-reading window is dropped.
        return it.size() > 9 && CollectionsKt.sumOfInt(it) > 5;
    }
}
