/*
 * Derives device identifiers for the app. getDeviceId joins the Android ID, the build serial and a
 * UUID computed from build-field lengths with "|", hashes the joined string with SHA-1 and returns
 * upper-case hex. It falls back to a random dashless UUID when nothing is collected or the hash
 * comes out empty. getImei and getAndroidId instead return Md5Utils.md5 of a single source value.
 */
package com.dratavia.abc.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

object DeviceIds {
    /**
     * The result stays the same across calls only while the hash path succeeds; the random
     * fallback produces a new value on every call.
     */
    fun getDeviceId(): String {
        val deviceId = StringBuilder()
        val uuid = com.blankj.utilcode.util.DeviceUtils.getAndroidID()
        if (uuid != null && uuid.length > 0) {
            deviceId.append(uuid)
            deviceId.append("|")
        }
        val serial = getSerial()
        if (serial.isNotBlank()) {
            deviceId.append(serial)
            deviceId.append("|")
        }
        val fallBack = getFallbackId()
        if (fallBack.isNotBlank()) {
            deviceId.append(fallBack)
        }

        if (deviceId.isNotEmpty()) {
            try {
                val hash = toHexString(sha1Bytes(deviceId.toString()))
                // sha1Bytes returns an empty array on failure, which gives an empty hex string, so
                // this check sends that case to the random UUID.
                if (hash.isNotEmpty()) {
                    return hash
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return UUID.randomUUID().toString().replace("-", "")
    }

    private fun getSerial(): String {
        return try {
            Build.SERIAL
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun getFallbackId(): String {
        return try {
            val varDate = "20180409"
            // Each term is a single digit (length mod 10), so the fixed prefix is followed by
            // eight digits. For example, BRAND "google" contributes 6.
            val id = varDate +
                    (Build.BOARD.length % 10) +
                    (Build.BRAND.length % 10) +
                    (Build.DEVICE.length % 10) +
                    (Build.HARDWARE.length % 10) +
                    (Build.ID.length % 10) +
                    (Build.MODEL.length % 10) +
                    (Build.PRODUCT.length % 10) +
                    (Build.SERIAL.length % 10)
            // Both Int hash codes are widened to Long. A negative hash is sign-extended, which
            // fills the upper half of that UUID word.
            UUID(id.hashCode().toLong(), Build.SERIAL.hashCode().toLong()).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun sha1Bytes(data: String): ByteArray {
        try {
            val digest = MessageDigest.getInstance("SHA1")
            digest.reset()
            digest.update(data.toByteArray())
            return digest.digest()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "".toByteArray()
    }

    private fun toHexString(bytes: ByteArray): String {
        val stringBuilder = StringBuilder()
        for (aByte in bytes) {
            // Masking with 0xff maps the signed byte to 0..255. Single hex digits are zero-padded,
            // so byte 10 becomes "0a", then "0A".
            val hex = Integer.toHexString(aByte.toInt() and 0xff)
            if (hex.length == 1) {
                stringBuilder.append("0")
            }
            stringBuilder.append(hex)
        }
        return stringBuilder.toString().uppercase(Locale.CHINA)
    }

    @SuppressLint("MissingPermission")
    fun getImei(context: Context): String {
        var device_id: String? = ""
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        try {
            // The method is looked up by reflection with an int slot index. Any failure, including
            // a null cast to String, leaves device_id as "".
            val m = tm.javaClass.getMethod("getImei", Int::class.java)
            val imei1 = m.invoke(tm, 0) as String
            val imei2 = m.invoke(tm, 1) as String

            device_id = if (TextUtils.isEmpty(imei2)) imei1 else imei2
            if (TextUtils.isEmpty(imei1).not() && TextUtils.isEmpty(imei2).not()) {
                // When both slots have a value, the lexicographically smaller one wins, so the
                // result does not depend on slot order. For example, "35…" beats "86…".
                device_id = if (imei1.compareTo(imei2) <= 0) imei1 else imei2
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Md5Utils.md5(device_id)
    }

    fun getAndroidId(context: Context): String {
        // The raw value is passed straight to md5 without any emptiness check.
        return Md5Utils.md5(Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
    }
}
