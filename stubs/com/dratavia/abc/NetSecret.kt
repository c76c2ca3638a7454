// Stand-in for the app's native signing library (JNI, not in the repository): the sign is the
// lowercase MD5 hex of the text followed by the sign key setting (AppConfig.signKey).
package com.dratavia.abc

import com.dratavia.abc.extensions.md5

object NetSecret {
    fun stringFromJNI(text: String): String = (text + AppConfig.signKey).md5()
}
