package callback

import host.FragmentHost

/** What the song player asks of the activity that hosts it (the music screen, or the main screen's tab). */
interface MusicCallbacks : FragmentHost {
    /** True when hosted in the main app (the notification opens the main screen). */
    fun needsLogin(): Boolean?

    /** True when the host lets the player play. */
    fun shouldFitSystemWindows(): Boolean

    fun onNightModeChanged(isNightMode: Boolean)

    fun setTabImage(tabImage: String)
}
