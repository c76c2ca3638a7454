package com.dratavia.abc.bean

/**
 * Equality compares data element by element, down to each FmLevel's Songs.
 */
data class FmPlayList(
    var msg: String,
    var code: Int,
    var data: MutableList<FmLevel>
) {
    /** The older players' paged form (getFmPlayList): one list's songs (absent when none) and its cover. */
    var songs: MutableList<Songs>? = null
    var image: String = ""
}
