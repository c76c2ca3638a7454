/*
 * Logs, toasts and hashes text for the screens. Every message goes through text() first; the log
 * functions then pass it to android Log at debug, info or error level under a tag that defaults to
 * "AppLog". The toast functions post to the main looper and show a short toast with the context
 * from PreferenceStore. error does both.
 */
package util

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import preference.PreferenceStore
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

/** Logging, short messages to the user (toasts) and small string helpers the screens share. */
object AppLog {
    private const val TAG = "AppLog"
    /**
     * Lets toast be called from any thread, since toasts are shown on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * A Throwable gives its message, or its toString() when the message is null; null gives "".
     */
    private fun text(msg: Any?): String = when (msg) {
        is Throwable -> msg.message ?: msg.toString()
        else -> msg?.toString() ?: ""
    }

    @JvmStatic @JvmOverloads fun log(msg: Any?, tag: String = TAG) { Log.d(tag, text(msg)) }
    @JvmStatic @JvmOverloads fun debug(msg: Any?, tag: String = TAG) { Log.d(tag, text(msg)) }
    @JvmStatic @JvmOverloads fun logDebug(msg: Any?, tag: String = TAG) { Log.d(tag, text(msg)) }
    @JvmStatic @JvmOverloads fun info(msg: Any?, tag: String = TAG) { Log.i(tag, text(msg)) }
    @JvmStatic @JvmOverloads fun logInfo(msg: Any?, tag: String = TAG) { Log.i(tag, text(msg)) }
    @JvmStatic @JvmOverloads fun logMessage(msg: Any?, tag: String = TAG) { Log.i(tag, text(msg)) }
    @JvmStatic @JvmOverloads fun logData(msg: Any?, tag: String = TAG) { Log.i(tag, text(msg)) }
    @JvmStatic @JvmOverloads fun e(msg: Any?, tag: String = TAG) { Log.e(tag, text(msg)) }
    @JvmStatic @JvmOverloads fun logError(msg: Any?, tag: String = TAG) { Log.e(tag, text(msg)) }
    /**
     * Passing the Throwable logs its stack trace; any other value is passed as null.
     */
    @JvmStatic fun report(error: Any?) { Log.e(TAG, text(error), error as? Throwable) }

    /** Logs the message and shows it to the user. */
    @JvmStatic fun error(msg: Any?) { Log.e(TAG, text(msg)); toast(msg) }
    @JvmStatic fun show(msg: Any?) = toast(msg)
    @JvmStatic fun showToast(msg: Any?) = toast(msg)
    @JvmStatic fun showMessage(msg: Any?) = toast(msg)
    @JvmStatic fun showError(msg: Any?) = toast(msg)
    @JvmStatic fun toast(msg: Any?) {
        val s = text(msg)
        // Null or empty messages show nothing.
        if (s.isEmpty()) return
        main.post { Toast.makeText(PreferenceStore.context(), s, Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic fun isNotEmpty(s: String?) = !s.isNullOrEmpty()
    @JvmStatic fun formatUrl(url: String?) = url?.trim() ?: ""
    @JvmStatic fun stackTraceString(t: Throwable?): String = Log.getStackTraceString(t)

    /**
     * Null is hashed as empty input; each digest byte becomes two lower-case hex digits, giving 32
     * characters.
     */
    @JvmStatic fun md5(s: String?): String =
        MessageDigest.getInstance("MD5").digest((s ?: "").toByteArray()).joinToString("") { "%02x".format(it) }
    @JvmStatic fun hash(s: String?) = md5(s)
    @JvmStatic fun hashName(s: String?) = md5(s)

    // parts of a duration in milliseconds: whole days, then the hours, minutes and seconds left over
    @JvmStatic fun getDays(millis: Long) = TimeUnit.MILLISECONDS.toDays(millis)
    /**
     * With 90,000,000 ms, toHours gives 25, so getDays returns 1 and getHours returns 1.
     */
    @JvmStatic fun getHours(millis: Long) = TimeUnit.MILLISECONDS.toHours(millis) % 24
    @JvmStatic fun getMinutes(millis: Long) = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
    @JvmStatic fun getSeconds(millis: Long) = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
}
