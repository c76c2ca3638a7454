/*
 * Samples process and device metrics and packs them into Gson JsonObjects. readProcStat and
 * readMemInfo parse /proc files. cpuUsage keeps its last CPU-time and clock sample in object
 * fields, so each call from any caller measures only the span since the previous call. The two
 * collectors combine these readers with heap, disk and CatonMonitor values, and the basic one
 * sends the first six keys of the full one. directorySize is a standalone recursive size helper.
 */
package com.dratavia.abc.utils

import android.net.TrafficStats
import android.os.Build
import android.os.Process
import com.google.gson.JsonObject
import com.dratavia.abc.AppConfig
import org.json.JSONException
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

object SystemMonitor {
    
    private var cpuTime: Double = 0.toDouble()
    private var lastCpuTime: Double = 0.toDouble()
    /**
     * Starts at 0, so the first cpuUsage call divides by the whole epoch time in milliseconds and
     * returns almost zero.
     */
    private var lastSampleTime: Long = 0
    private var initialized: Boolean = true

    /**
     * Fills index 0 with the second stat field, and indexes 1 and 2 with the fourteenth and
     * fifteenth fields, the user and system CPU ticks. All three stay null if the file is missing,
     * unreadable or empty, or if reading throws IOException.
     */
    fun readProcStat(pid: Int): Array<String?> {
        val processStats = arrayOfNulls<String>(3)
        val stat = File("/proc/$pid/stat")
        if (!stat.exists() || !stat.canRead()) {
            return processStats
        }
        try {
            RandomAccessFile(stat, "r").use { f ->
                f.readLine()?.let { statString ->
                    val stats = statString.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    processStats[0] = stats[1]
                    processStats[1] = stats[13]
                    processStats[2] = stats[14]
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return processStats
    }

    /**
     * Returns the ticks used since the last call divided by the milliseconds elapsed, so 30 ticks
     * over 1000 ms gives 0.03. A negative pid or a null read leaves cpuTime as it was, so the
     * result is 0 after any earlier call. Two calls within the same millisecond give NaN or
     * Infinity.
     */
    fun cpuUsage(pid: Int): Double {
        if (pid >= 0) {
            // update usage count
            val processStats = readProcStat(pid)
            if (processStats[1] != null) {
                cpuTime = processStats[1]!!.toDouble() + processStats[2]!!.toDouble()
            }
        }
        // compute usage
        val timeDiff = cpuTime - lastCpuTime

        val sampleTimeDiff = System.currentTimeMillis() - lastSampleTime
        val proportion = timeDiff / sampleTimeDiff.toDouble()

        // update lastSample*.
        lastCpuTime = cpuTime
        lastSampleTime = System.currentTimeMillis()

        return proportion
    }

    /**
     * Returns values in MiB. Total comes from MemTotal, and free is MemFree plus Buffers plus
     * Cached, each kB number divided by 1024, so 102400 kB free and 204800 kB cached give 300.0.
     * Errors are logged and the sums so far are returned.
     */
    fun readMemInfo(): Pair<Float, Float> {
        var total = 0f
        var free = 0f
        try {
            RandomAccessFile("/proc/meminfo", "r").use { f ->
                var readLine = f.readLine()
                while (readLine != null) {
                    // Lowercasing lets the prefixes match, and SwapCached is not counted because
                    // its line starts with swap.
                    readLine = readLine.lowercase()
                    if (readLine.startsWith("memtotal")) {
                        total = readLine.split("\\s+".toRegex()).toList()[1].toFloat() / 1024f
                    } else if (readLine.startsWith("memfree")) {
                        free += readLine.split("\\s+".toRegex()).toList()[1].toFloat() / 1024f
                    } else if (readLine.startsWith("buffers")) {
                        free += readLine.split("\\s+".toRegex()).toList()[1].toFloat() / 1024f
                    } else if (readLine.startsWith("cached")) {
                        free += readLine.split("\\s+".toRegex()).toList()[1].toFloat() / 1024f
                    }
                    readLine = f.readLine()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return Pair(total, free)
    }

    /**
     * Each call moves cpuUsage's sample forward, so cpu covers the time since the last collector
     * or cpuUsage call.
     */
    fun collectFullMetrics(): JsonObject {
        val metrics = JsonObject()

        try {
            metrics.addProperty("fps", CatonMonitor.INSTANCE.fps)
            metrics.addProperty("cpu", cpuUsage(Process.myPid()))
            val pair = readMemInfo()
            metrics.addProperty("memUse", usedMemoryMb().toString())
            metrics.addProperty("memFree", pair.second.toString())
            metrics.addProperty("diskFree", File(StorageUtil.getExternalFilesDirPath()).freeSpace / 1024f / 1024f / 1024f)
            metrics.addProperty("view", CatonMonitor.INSTANCE.getPageName())
            metrics.addProperty("cid", CatonMonitor.INSTANCE.getCourseId())
            metrics.addProperty("pageNume", CatonMonitor.INSTANCE.getExtraInfo())
            metrics.addProperty("from", if (AppConfig.isPad) "APad" else "APhone")
            metrics.addProperty("NDevice", "${Build.BRAND}-${Build.MODEL}")
            metrics.addProperty("drataviaID", AppConfig.drataviaId)
            metrics.addProperty("time", System.currentTimeMillis())
            metrics.addProperty("url", CatonMonitor.INSTANCE.getReportTag())
            metrics.addProperty("appVersion", "2.9.7")
            // Bytes sent and received since boot, times 1000 over 2000, which is half the total,
            // so 4 MiB total gives 2 MiB.
            val data = (TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()) * 1000 / 2000.toDouble()
            // Above 1 MiB the number is in MiB, otherwise in KiB, with no unit sent, so 2097152
            // gives 2.0 and 512000 gives 500.0.
            metrics.addProperty("speed", (if (data > 1024.0 * 1024.0) data / (1024.0 * 1024.0) else data / 1024.0))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return metrics
    }

    fun collectBasicMetrics(): JsonObject {
        val metrics = JsonObject()

        try {
            metrics.addProperty("fps", CatonMonitor.INSTANCE.fps)
            metrics.addProperty("cpu", cpuUsage(Process.myPid()))
            val pair = readMemInfo()
            metrics.addProperty("memUse", usedMemoryMb().toString())
            metrics.addProperty("memFree", pair.second.toString())
            metrics.addProperty("diskFree", File(StorageUtil.getExternalFilesDirPath()).freeSpace / 1024f / 1024f / 1024f)
            metrics.addProperty("view", CatonMonitor.INSTANCE.getPageName())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return metrics
    }

    /**
     * Sums file lengths below target. A null listFiles result, as for a non-directory or an
     * unreadable one, throws on the non-null assignment, and the catch returns what was summed so
     * far, so such a target gives 0.
     */
    fun directorySize(target: File): Long {
        var size: Long = 0
        try {
            val files: Array<File> = target.listFiles()
            for (file in files) {
                size += if (file.isDirectory) {
                    directorySize(file)
                } else {
                    file.length()
                }
            }
        } catch (ignored: Throwable) {
        }

        return size
    }

    /**
     * Heap used by this runtime in MiB, so 64 MiB total with 16 MiB free gives 48.0.
     */
    private fun usedMemoryMb(): Float {
        return (Runtime.getRuntime().totalMemory() * 1.0f - Runtime.getRuntime().freeMemory() * 1.0f) / 1024 / 1024
    }

}
