/*
 * Loads the native glhelper library when the object is first initialized, so its three external
 * functions can be called from Kotlin.
 */
package com.dratavia.main_course.opengl

import java.nio.ByteBuffer

object GLHelper {
    init {
        System.loadLibrary("glhelper")
    }
    private val glEsVersion = 0x00030000

    external fun copyToByteArray(buffer: ByteBuffer?, dst: ByteArray?, src_format: Int, width: Int, height: Int)

    external fun glReadPixels(x: Int, y: Int, width: Int, height: Int, format: Int, type: Int)

    external fun memcpy(src: ByteArray, dst: ByteArray, size: Int)


}
