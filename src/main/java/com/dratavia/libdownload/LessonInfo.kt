package com.dratavia.libdownload

import com.google.gson.Gson

/**
 * Title and description of a downloaded lesson, shown by the downloaded-lessons list. Kept as
 * cache_json rows of type "lesson" keyed by the lesson id.
 */
data class LessonInfo(var id: Int, var cid: String, var title: String?, var info: String?, var version: String?)

class LessonInfoDao(private val repository: DownloadRepository) {

    fun query(cid: String): LessonInfo? = repository.getCacheByType(TYPE)
        ?.firstOrNull { it.key == cid }
        ?.let { Gson().fromJson(it.value, LessonInfo::class.java) }

    fun insert(info: LessonInfo) = repository.saveCacheInfo(TYPE, Gson().toJson(info), info.cid)

    fun update(info: LessonInfo) = insert(info)

    private companion object {
        const val TYPE = "lesson"
    }
}
