package page

/** Window mode a page host reports to its pages. */
interface PageCallback {
    fun isImmersive(): Boolean
}
