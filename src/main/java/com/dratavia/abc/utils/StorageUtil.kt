/*
 * Resolves and creates the app's storage directories, writes files, and reports memory and free
 * space. Every named directory getter goes through resolveDir. resolveDir uses the external files
 * directory when external storage is mounted, or the parent of the internal cache directory
 * otherwise; it appends the name and a separator, creates the directory, and returns null if
 * creation fails. The space checks, recursive deletion and size totals work on paths from these
 * helpers, and getMemTotalMb parses the first line of /proc/meminfo.
 */
package com.dratavia.abc.utils

import android.os.Environment
import android.os.StatFs
import com.dratavia.abc.App
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException

object StorageUtil {

    private const val APP_DIR_NAME = "SampleApp"

    private var DOWNLOAD_DIR = "download"//下载目录
    private var CACHE_DIR = "cache"//缓存目录
    private const val ICON_DIR = "icon"//用户头像目录
    private var COURSE_DIR = "course"//课程资源存储目录
    private var AUDIO_DIR = "audio"//音频文件
    private var COURSE_VIDEO_DIR = "course_v"
    private var VIDEO_DIR = "video"//视频文件
    private var JSON_DIR = "json"//json文件目录
    private const val SOGO_SPEECH_DIR = "SogoSpeech"//搜狗语音
    private var LOG_DIR = "xlog"
    private var TMP_DIR = "tmp"


    fun isExternalStorageMounted(): Boolean {
        val mountedState = Environment.MEDIA_MOUNTED
        return mountedState == Environment.getExternalStorageState()
    }

    fun getDownloadDir(): String? {
        return resolveDir(DOWNLOAD_DIR)
    }

    fun getCacheDir(): String? {
        return resolveDir(CACHE_DIR)
    }

    fun getCourseDir(): String? {
        return resolveDir(COURSE_DIR)
    }

    fun getJsonDir(): String? {
        return resolveDir(JSON_DIR)
    }

    fun getAudioDir(): String? {
        return resolveDir(AUDIO_DIR)
    }

    fun getCourseVideoDir(): String? {
        return resolveDir(COURSE_VIDEO_DIR)
    }

    fun getVideoDir(): String? {
        return resolveDir(VIDEO_DIR)
    }

    fun getTmpDir(): String? {
        return resolveDir(TMP_DIR)
    }

    /**
     * subName may contain separators, because mkdirs creates every missing level.
     */
    fun getCourseSubDir(subName: String): String? {
        return resolveDir("$COURSE_DIR/$subName")
    }

    /**
     * 存放日志文件夹
     * @return String?
     */
    fun getLogDir(): String? {
        return resolveDir(LOG_DIR)
    }

    /**
     * 存放临时照片
     * @return String?
     */
    fun getTempPhotoPath(): String? {
        val path = resolveDir(CACHE_DIR) + "/" + "temp.jpg"
        return path
    }


    fun getExternalFilesDirPath(): String {
        // The trailing separator lets directory names be appended directly.
        return "${App.getInstance().getExternalFilesDir(null)?.absolutePath}${File.separator}"
    }

    fun getCacheParentPath(): String? {
        // The result ends with "/". It is null if any step in the chain is null.
        return App.getInstance().applicationContext?.cacheDir?.parentFile?.absolutePath?.let { "$it/" }
    }

    /**
     * 如果存储卡存在存放外存，不存在存放内存
     */
    fun resolveDir(name: String): String? {
        val path = StringBuilder()
        // For example, when storage is mounted and name is "cache", the path is the external files
        // path followed by "cache/".
        if (isExternalStorageMounted()) {
            path.append(getExternalFilesDirPath())
        } else {
            path.append(getCacheParentPath())
        }
        path.append(name).append(File.separator)
        // The returned path keeps its trailing separator, so file names can be appended directly.
        return if (ensureDir(path.toString())) {
            return path.toString()
        } else null
    }

    fun ensureDir(dirPath: String): Boolean {
        val dir = File(dirPath)
        // An existing directory is accepted first because mkdirs returns false when the directory
        // is already there.
        if (dir.exists() && dir.isDirectory) {
            return true
        }
        return dir.mkdirs()
    }

    /**
     * 判断空间是否大于1GB
     */
    fun hasFreeSpaceGb(): Boolean {
        return try {
            val statFs = StatFs(getCourseSubDir("1_1_1"))
            // Integer division by 1000 twice counts decimal megabytes, and the test needs more
            // than 1000 of them. For example, 1,500,000,000 bytes gives 1500, so the result is
            // true. A null or unreadable path throws inside StatFs, which ends in false.
            statFs.availableBytes / 1000 / 1000 > 1000
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * 递归删除文件夹下文件
     */
    fun deleteRecursively(filepath: String): Boolean {
        var filepath = filepath
        // The path is normalized to end with a separator before it is used.
        filepath = if (!filepath.endsWith(File.separator)) "$filepath${File.separator}" else filepath
        val file = File(filepath)
        // Files are deleted first and subdirectories recursively, then the directory itself. A
        // path that is missing or is a plain file returns false. A child that fails to delete
        // makes the final delete fail too.
        if (file.exists() && file.isDirectory) {
            val files = file.listFiles()
            if (files != null) {
                for (item in files) {
                    if (item.isFile) {
                        item.delete()
                    } else if (item.isDirectory) {
                        deleteRecursively(item.absolutePath)
                    }
                }
            }
            return file.delete()
        }
        return false
    }

    fun createDirectory(path: String?): File {
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun createFile(dirPath: String?, fileName: String): File {
        // dirPath is joined to the name without a separator, so it must already end with one, as
        // resolveDir paths do.
        val f = File("$dirPath$fileName")
        if (!f.exists()) {
            f.createNewFile()
        }
        return f
    }

    /**
     * 写文件
     * @param dir 目录
     * @param fileName 文件名
     * @param bytes 数据
     * @param append true追加 false覆盖
     */
    @Synchronized
    fun writeFile(dir: String?, fileName: String, bytes: ByteArray?, append: Boolean): File {
        // The lock is on the StorageUtil object, so writes through this method never overlap.
        // Write errors are swallowed, so the returned file may be empty or partly written.
        createDirectory(dir)
        val file = createFile(dir, fileName)
        try {
            FileOutputStream(file, append).use { os ->
                os.write(bytes)
            }
        } catch (e: Throwable) {
        }
        return file
    }

    fun getMemTotalMb(): Float {
        var reader: BufferedReader? = null
        try {
            // The first line is MemTotal in kB, and only its digits are kept. For example,
            // "MemTotal: 3900000 kB" gives 3900000 / 1000 = 3900.0.
            reader = BufferedReader(FileReader("/proc/meminfo"), 8192)
            val memFirstLine = reader.readLine()
            val sbuf = StringBuffer()
            for (c in memFirstLine.toCharArray()) {
                if (c.toInt() in 48..57) {
                    sbuf.append(c)
                }
            }
            return Integer.valueOf(sbuf.toString()) / 1000.0f
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return 0.0f
    }

    fun hasSpaceFor(size: Long): Boolean {
        val stat = StatFs(getExternalFilesDirPath())
        val available = stat.availableBytes
        // size is in megabytes and the check is strictly greater than zero. For example, size 100
        // needs more than 104,857,600 available bytes.
        return (available - size * 1024 * 1024) > 0
    }

    fun getDirSize(f: File): Long {
        // A plain file passed at the top level yields 0: listFiles returns null there, and the
        // resulting exception is caught. Files inside directories are counted by length().
        if (!f.exists()) return 0
        var size: Long = 0
        try {
            val files = f.listFiles()
            files.forEach {
                size += if (it.isDirectory) getDirSize(it) else it.length()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }
}
