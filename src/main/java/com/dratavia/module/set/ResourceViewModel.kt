/*
 * Builds the list of downloaded lessons and the level filter entries on an IO thread, then posts
 * the list and a non-empty flag. Each download id is split on underscores into numbers. Titles and
 * info come from the local lesson-info store. When a lesson is missing there, they come from the
 * lesson API, and the first returned video is cached in the store.
 */
package com.dratavia.module.set

import androidx.lifecycle.MutableLiveData
import com.dratavia.libdownload.DownloadManager
import com.dratavia.libdownload.LessonInfo
import com.dratavia.module.basic.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lessondata.LessonEntry
import lessondata.lessonApi
import request.launch

class ResourceViewModel : BaseViewModel() {
    private val lessonsLiveData = MutableLiveData<List<LessonEntry>>()
    /**
     * Filter entries as (key, label) pairs; each loadLessons() call rebuilds them.
     */
    private val levels = ArrayList<Pair<Int, String>>()

    fun getLevels() = levels

    fun getLessons() = lessonsLiveData

    fun loadLessons() {
        launch {
            withContext(Dispatchers.IO) {
                // This local set shadows the field, so the field is reached through getLevels()
                // below. As a set, it keeps each level only once.
                val levels = HashSet<Int>()
                val lessons = DownloadManager.getInstance().getDownloads()
                val data = ArrayList<LessonEntry>()
                lessons.forEach {
                    var info = ""
                    var unit = ""
                    val downloader = DownloadManager.getInstance().getLessonInfoDao()
                    val lesson = downloader?.query(it.first)
                    val s = it.first.split("_")
                    // Only the first video is used and stored, because the loop breaks after one
                    // pass. With no videos, unit and info stay empty and nothing is stored.
                    // Example: id 3_2_5 with no lessonInfo gets "Level 3, Unit 2, Lesson 5".
                    if (lesson == null) {
                        //no download info
                        val videos = lessonApi().getLessonVideos(it.first)
                        for (video in videos.lessons) {
                            unit = video.title ?: ""
                            info = video.lessonInfo ?: (if (s.size == 3) "Level ${s[0]}, Unit ${s[1]}, Lesson ${s[2]}" else "")

                            val downloader = DownloadManager.getInstance().getLessonInfoDao()
                            if (downloader != null) {
                                val insert = LessonInfo(
                                    0, it.first, video.title,
                                    info, video.version
                                )

                                downloader.insert(insert)
                            }

                            break
                        }
                    } else {
                        unit = lesson.title ?: ""
                        info = lesson.info ?: ""
                    }
                    // Every part of the id must parse as an Int, or toInt() throws. Id 2001_1_4
                    // keeps level 2001 in its entry, while its filter key becomes 9.
                    val level = s.firstOrNull()?.toInt() ?: 0
                    // levels above 2000 are grouped under KET (9)
                    levels.add(
                        if (level > 2000) 9 else level
                    )
                    data.add(
                        LessonEntry(
                            it.first,
                            level,
                            it.second,
                            false,
                            unit,
                            info,
                            s.map { str ->
                                str.toInt()
                            }
                        )
                    )
                }

                // sort() requires LessonEntry to be Comparable, so the order follows its
                // compareTo.
                data.sort()

                getLevels().clear()
                getLevels().add(Pair(-1, "全部"))
                getLevels().addAll(levels.toList().map { level ->
                    Pair(level, if (level == 9) "KET" else "Level ${if (level == 0) "K" else level.toString()}")
                })

                // postValue is needed because this runs on an IO thread.
                getLessons().postValue(data)
                getEmptyState().postValue(data.isNotEmpty())
            }
        }

    }

    fun getEmptyState() = emptyStateLiveData

    private val emptyStateLiveData = MutableLiveData<Boolean>()

}
