package com.dratavia.abc.singleactivity;

import c.a.d.g;

import com.google.a.m;

import d.f.b.Intrinsics;

import java.util.List;

/**
 * An empty list ends the chain, so no report is posted with nothing in it.
 */
final class NonEmptyCrashListFilter<T> implements g<List<m>> {
    public static final NonEmptyCrashListFilter instance = new NonEmptyCrashListFilter<>();

    @Override
    public final boolean a(List<m> it) {
        Intrinsics.b(it, "it");
        return !it.isEmpty();
    }
}
