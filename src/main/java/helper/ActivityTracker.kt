package helper

/** Which screen is on top, and whether the app is in the foreground (set from the lifecycle callbacks). */
object ActivityTracker {
    private var topActivity: String? = null
    private var lastVideo: String? = null
    @JvmStatic var isForeground = false
        private set

    @JvmStatic fun setTopActivityName(name: String?) { topActivity = name }
    @JvmStatic fun topActivityName(): String? = topActivity
    @JvmStatic fun currentPageName(): String = topActivity ?: ""
    @JvmStatic fun onForeground() { isForeground = true }
    @JvmStatic fun onBackground() { isForeground = false }
    /** The video the user plays last, for reports. */
    @JvmStatic fun trackVideo(url: String?) { lastVideo = url }
}
