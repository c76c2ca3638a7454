package com.dratavia.abc.audio

import android.content.res.AssetFileDescriptor
import tv.danmaku.ijk.media.player.misc.IMediaDataSource
import java.io.FileInputStream

/** Serves the bytes of an asset (an offset/length window of the APK) to the player. */
class AssetFileDataSource(private val file: AssetFileDescriptor) : IMediaDataSource {
    private val channel = FileInputStream(file.fileDescriptor).channel

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        if (position >= file.length) return -1
        val n = minOf(size.toLong(), file.length - position).toInt()
        return channel.read(java.nio.ByteBuffer.wrap(buffer, offset, n), file.startOffset + position)
    }

    override fun getSize(): Long = file.length

    override fun close() = file.close()
}
