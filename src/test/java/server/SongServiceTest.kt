package server

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer

/** A song player's test: user 7 signed in on the backend stand-in, and the player's [service] created and bound as Android
 *  binds it (bindService hands its binder to the connection); songs last 10 minutes. Closes the screens, service and server. */
abstract class SongServiceTest<S : Service>(type: Class<S>) {
    private val server = startSignedIn()
    protected val app: Application = RuntimeEnvironment.getApplication()
    protected val service: ServiceController<S> = Robolectric.buildService(type).create()

    init {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, type), service.get().onBind(Intent()))
    }

    @After
    fun closeService() {
        closeScreens()
        service.destroy()
        server.stop()
    }
}
