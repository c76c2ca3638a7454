/*
 * Links a bound FMService2 to its callers. When the binder arrives, it takes the service from
 * LocalBinder, registers the FMListener and calls notifyStop. Each playback method forwards to the
 * service and does nothing while no service has connected, and isPlaying then returns false.
 * Disconnection only logs and leaves the stored service reference in place.
 */
package com.dratavia.abc.fm2

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.dratavia.abc.bean.Songs

class FMServiceConnection(private val fmInterface: FMListener) : ServiceConnection {
    private var service: FMService2? = null
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        Log.e("stu_connection", "stu_connnection")
        // The cast expects FMService2.LocalBinder; any other binder throws ClassCastException.
        service = (binder as FMService2.LocalBinder).service
        service?.setListener(fmInterface)
        service?.notifyStop()
    }

    fun playSong(list: List<Songs>?, songid: String, mode: Int) {
        service?.playSong(list, songid, mode)
    }

    fun playPrevious(list: List<Songs>?, mode: Int) {
        service?.playPrevious(list, mode)
    }

    fun playNext(list: List<Songs>?, mode: Int) {
        service?.playNext(list, mode)
    }

    fun resumePlayback() {
        service?.resume()
    }

    fun pausePlayback() {
        service?.pause()
    }

    fun stopPlayback() {
        // Stopping calls release on the service, not a pause.
        service?.release()
    }

    fun setPlayMode(mode: Int) {
        service?.setPlayMode(mode)
    }

    fun isPlaying(): Boolean {
        return service?.isPlaying() ?: false
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Log.e("stu_disconnection", "stu_disconnection")
    }
}
