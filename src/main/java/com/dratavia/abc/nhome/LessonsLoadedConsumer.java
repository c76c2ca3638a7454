/*
 * Handles a lesson-video response only when the code is 200 and the lesson list is non-empty;
 * otherwise it only logs. For a full-list request (empty cid), it saves every returned cid as JSON
 * under "download_cids" and resets the download manager. It then queues one download per distinct
 * cid into the course directory.
 */
package com.dratavia.abc.nhome;

import com.orhanobut.logger.Logger;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.bean.LessonItem;
import com.dratavia.abc.bean.LessonVideos;
import com.dratavia.abc.utils.SharedPrefs;
import com.dratavia.abc.utils.StorageUtil;
import com.dratavia.libdownload.DownloadManager;

import io.reactivex.functions.Consumer;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

final class LessonsLoadedConsumer<T> implements Consumer<LessonVideos> {
    /**
     * An empty string marks a full-list request, as passed by loadLessons$default.
     */
    final String cid;

    LessonsLoadedConsumer(String cid) {
        this.cid = cid;
    }

    @Override
    public void accept(LessonVideos lessonVideos) {
        onLessonsLoaded(lessonVideos);
    }

    public final void onLessonsLoaded(LessonVideos lessonVideos) {
        Logger.d(lessonVideos.toString());
        if (lessonVideos.getCode() == 200) {
            Collection<LessonItem> lessons = lessonVideos.getLessons();
            if (!((lessons == null) || lessons.isEmpty())) {
                if (this.cid.length() == 0) {
                    // Remember every returned cid as the download list
                    Iterable<LessonItem> allLessons = lessonVideos.getLessons();
                    // The list is sized to the collection's size, or 10 when the lessons are not a
                    // Collection.
                    List<String> allCids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allLessons, 10));
                    for (LessonItem item : allLessons) {
                        // Duplicates are kept in the saved list. For example, cids a, a, b are
                        // stored as ["a","a","b"].
                        allCids.add(item.getCid());
                    }
                    String json = AppConfig.getGson().toJson(allCids);
                    Intrinsics.checkExpressionValueIsNotNull((Object) json, "gson.toJson(this)");
                    SharedPrefs.INSTANCE.putString("download_cids", json);
                    // The reset runs before the download call below, so the new queue is issued
                    // after it.
                    DownloadManager.Companion.getInstance().reset();
                }
                // Keep only the first lesson for each cid
                HashSet<String> seenCids = new HashSet<>();
                List<LessonItem> distinctLessons = new ArrayList<>();
                for (LessonItem item : lessonVideos.getLessons()) {
                    // HashSet.add returns false for a repeat, so the first lesson per cid wins.
                    // For example, a/url1, a/url2, b/url3 keeps url1 and url3.
                    if (seenCids.add(item.getCid())) {
                        distinctLessons.add(item);
                    }
                }
                DownloadManager manager = DownloadManager.Companion.getInstance();
                // cids and urls are built from the same distinct list, so they line up by index.
                List<String> cids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(distinctLessons, 10));
                for (LessonItem item : distinctLessons) {
                    cids.add(item.getCid());
                }
                List<String> urls = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(distinctLessons, 10));
                for (LessonItem item : distinctLessons) {
                    urls.add(item.getVideoListUrl());
                }
                String absolutePath = new File(StorageUtil.INSTANCE.getCourseDir()).getAbsolutePath();
                // Mask 8 sets bit 3, so the fourth argument takes its default. A null path becomes
                // "".
                DownloadManager.download$default(manager, cids, urls, absolutePath != null ? absolutePath : "", null, 8, null);
            }
        }
    }
}
