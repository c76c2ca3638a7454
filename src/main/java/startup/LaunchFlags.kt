package startup

/** Launch switches. isSkipRouting: the splash only closes itself and opens no main screen. */
object LaunchFlags {
    @JvmField var isSkipRouting = false
}
