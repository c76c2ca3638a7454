package timeutil

/**
 * Seconds left as a countdown text, e.g. 3725 -> "01:02:05".
 */
fun Long.toCountdownText(): String {
    val s = if (this < 0) 0 else this
    return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
}
