package com.dratavia.abc.fm

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.dratavia.abc.FMListener
import com.dratavia.abc.FMServiceInterface
import com.dratavia.abc.bean.Songs

/** The older FM screen's player: binds FMService, gives it the listener, and passes the screen's controls on to it. */
class FMPlayer(private val context: Context, private val listener: FMListener) : ServiceConnection {
    private var service: FMServiceInterface? = null

    init {
        context.bindService(Intent(context, FMService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        service = (binder as FMServiceInterface).also {
            it.registerListener(listener)
            it.onConnected()
            it.syncState()
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
    }

    /** Plays song [index] of list [id] (-1: the favourites), handing the service the list when it holds another. */
    fun playList(id: Int, list: List<Songs>, index: Int, cover: String) {
        val s = service ?: return
        if (s.isPlaylistChanged(id, list.size)) s.replacePlaylist(list.toMutableList(), id, cover)
        s.playIndex(index)
    }

    fun next(singleCycle: Boolean) {
        service?.setLoopingAndPlayNext(singleCycle)
    }

    fun pre() {
        service?.playPrevious()
    }

    fun resume() {
        service?.start()
    }

    fun pause() {
        service?.pause()
    }

    fun setSingleCycle(singleCycle: Boolean) {
        service?.setLooping(singleCycle)
    }

    /** Tells the service a song's new favourite flag. */
    fun notifySongState(songId: String, collectChanged: Boolean, collect: Boolean) {
        if (collectChanged) service?.setSongCollect(collect, songId)
    }

    fun release() {
        service?.unregisterListener(listener)
        service?.stop()
        service = null
        context.unbindService(this)
    }
}
