package com.dratavia.abc

import android.os.Binder
import com.dratavia.abc.bean.Songs

/** The calls the older FM service (fm/FMService) takes from its player through its binder. */
interface FMServiceInterface {
    fun isPlaylistChanged(type: Int, size: Int): Boolean
    fun playUrl(url: String?)
    fun getFmType(): Int
    fun stop()
    fun syncState()
    fun onConnected()
    fun playPrevious()
    fun isPlaying(): Boolean
    fun start()
    fun pause()
    fun registerListener(listener: FMListener?)
    fun unregisterListener(listener: FMListener?)
    fun appendSongs(songs: MutableList<Songs>?)
    fun replacePlaylist(songs: MutableList<Songs>?, type: Int, cover: String)
    fun playIndex(index: Int)
    fun setLooping(isLooping: Boolean)
    fun setLoopingAndPlayNext(isLooping: Boolean)
    fun setSongCollect(isCollect: Boolean, songId: String)

    /** The binder a bound client gets; in the same process it is the interface itself. */
    abstract class FMServiceStub : Binder(), FMServiceInterface
}
