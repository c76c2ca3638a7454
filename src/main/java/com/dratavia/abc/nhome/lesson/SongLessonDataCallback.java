/*
 * Stores a loaded SongLesson under its key in shared result maps, then hands the gathered maps to
 * the home view once the last expected answer arrives. Every instance is tied to one key but
 * shares maps, counters and the lesson list with sibling callbacks built on the same objects, so
 * they fill one set of state together. The flag splits answers into two tracks: true uses
 * $results, $errors and $doneCount, false uses the "other" trio, and each track completes on its
 * own count.
 */
package com.dratavia.abc.nhome.lesson;

import com.dratavia.abc.bean.SongLesson;
import com.dratavia.abc.nhome.HomeView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

final class SongLessonDataCallback extends Lambda implements Function2 {
    /**
     * Key under which this answer is stored in the chosen track's map.
     */
    final String $key;
    final HomePresenter $presenter;
    final HashMap $errors;
    final Ref.IntRef $doneCount;
    /**
     * Only the size is read, as the count of answers each track waits for.
     */
    final List $lessons;
    final LinkedHashMap $results;
    final HashMap $otherErrors;
    final Ref.IntRef $otherDoneCount;
    final LinkedHashMap $otherResults;

    SongLessonDataCallback(String str, HomePresenter homePresenter, HashMap hashMap, Ref.IntRef intRef, List list, LinkedHashMap linkedHashMap, HashMap hashMap2, Ref.IntRef intRef2, LinkedHashMap linkedHashMap2) {
        super(2);
        this.$key = str;
        this.$presenter = homePresenter;
        this.$errors = hashMap;
        this.$doneCount = intRef;
        this.$lessons = list;
        this.$results = linkedHashMap;
        this.$otherErrors = hashMap2;
        this.$otherDoneCount = intRef2;
        this.$otherResults = linkedHashMap2;
    }

    /**
     * Unboxes the arguments; anything other than a SongLesson and a Boolean throws
     * ClassCastException.
     */
    @Override
    public Object invoke(Object data, Object fromCache) {
        onLessonLoaded((SongLesson) data, ((Boolean) fromCache).booleanValue());
        return Unit.INSTANCE;
    }

    public final void onLessonLoaded(SongLesson songLesson, boolean fromCache) {
        Intrinsics.checkParameterIsNotNull(songLesson, "data");
        // Each branch touches only its own trio, so the two tracks never advance each other's
        // counters.
        if (fromCache) {
            this.$results.put(this.$key, songLesson);
            Ref.IntRef counter = this.$doneCount;
            // The counter is shared with siblings; with five lessons, the fifth answer on this
            // track moves it from 4 to 5 and triggers the view.
            counter.element++;
            // once every lesson has answered, both maps go to the view
            if (this.$doneCount.element == this.$lessons.size()) {
                // Looking up the view before each call lets a null view skip that call quietly.
                HomeView viewOf = HomePresenter.viewOf(this.$presenter);
                if (viewOf != null) {
                    viewOf.showClassMap(this.$errors, fromCache, this.$lessons.size());
                }
                HomeView viewOf2 = HomePresenter.viewOf(this.$presenter);
                if (viewOf2 != null) {
                    viewOf2.showStats(this.$results, fromCache, this.$lessons.size());
                    return;
                }
                return;
            }
            return;
        }
        this.$otherResults.put(this.$key, songLesson);
        Ref.IntRef counter = this.$otherDoneCount;
        counter.element++;
        // The equality test fires exactly once per track; answers beyond the size push the count
        // past it and show nothing.
        if (this.$otherDoneCount.element == this.$lessons.size()) {
            HomeView viewOf3 = HomePresenter.viewOf(this.$presenter);
            if (viewOf3 != null) {
                viewOf3.showClassMap(this.$otherErrors, fromCache, this.$lessons.size());
            }
            HomeView viewOf4 = HomePresenter.viewOf(this.$presenter);
            if (viewOf4 != null) {
                viewOf4.showStats(this.$otherResults, fromCache, this.$lessons.size());
            }
        }
    }
}
