package com.dratavia.abc.bean

/**
 * data is a read-only, non-null List; callers pass an empty list when none.
 */
data class FmFavorList(
    var msg: String,
    var data: List<Songs>,
    var code: Int
) {
    /** The older players' paged form (getFmFavorList): the favourites (absent when none) and the list's cover. */
    var songs: MutableList<Songs>? = null
    var image: String = ""
}
