/*
 * Predicate that passes a crash list only when it holds at least one entry, so an empty cache
 * never triggers a crash-report request; a null list fails the parameter check.
 */
package com.dratavia.abc.singleactivity;

import io.reactivex.functions.Predicate;

import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class NonEmptyCrashListFilter<T> implements Predicate<List<JsonObject>> {
    public static final NonEmptyCrashListFilter instance = new NonEmptyCrashListFilter<>();

    @Override
    public final boolean test(List<JsonObject> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return !it.isEmpty();
    }
}
