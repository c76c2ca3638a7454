// Stand-in for the app's native signing library (JNI, not in the repository): the sign is the
// lowercase MD5 hex of the text followed by the sign key (a setting, AppConfig.signKey).
package com.dratavia.abc

import java.security.MessageDigest

object NetSecret {
    @JvmStatic
    var signKey: String = ""

    fun stringFromJNI(text: String): String =
        MessageDigest.getInstance("MD5").digest((text + signKey).toByteArray()).joinToString("") { "%02x".format(it) }
}
