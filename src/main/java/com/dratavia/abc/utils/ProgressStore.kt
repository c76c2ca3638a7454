package com.dratavia.abc.utils

/**
 * The lesson the room has open and the page it is on (RoomActivity), kept in SharedPrefs.
 */
object ProgressStore {
    fun saveCourse(cid: String) = SharedPrefs.putString("room_course", cid)

    fun savePage(page: String) = SharedPrefs.putString("room_page", page)
}
