package util

import java.security.MessageDigest

/** The MD5 of this text in lower-case hex: a file name that stays the same for the same text. */
fun String.hashName(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }
