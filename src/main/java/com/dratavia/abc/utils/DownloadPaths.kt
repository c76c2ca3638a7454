package com.dratavia.abc.utils

import net.lingala.zip4j.ZipFile
import java.io.File

/**
 * Where downloaded lessons live: each one unpacks into its own folder under the course dir, named
 * by its cid or lesson code (course/42/, holding resource/...).
 */
object DownloadPaths {

    fun getCoursePath(id: String): String = StorageUtil.getCourseSubDir(id) ?: ""

    fun getResourceBase(id: String): String = getCoursePath(id)

    fun lessonDir(code: String): String = getCoursePath(code)

    fun getUnzipDir(name: String): String = getCoursePath(name)

    /**
     * Unpacks the entries of zip whose names start with prefix into dest. With markSuccess a
     * "success" file is written in dest once all entries are out; with deleteZip the archive is
     * removed afterwards. Throws on a broken archive or a wrong password.
     */
    fun unzip(prefix: String, zip: File, dest: String, password: String, markSuccess: Boolean, deleteZip: Boolean = false) {
        val zipFile = ZipFile(zip, password.toCharArray())
        zipFile.fileHeaders.filter { it.fileName.startsWith(prefix) }.forEach { zipFile.extractFile(it, dest) }
        if (markSuccess) {
            File(dest, "success").writeText(zip.name)
        }
        if (deleteZip) {
            zip.delete()
        }
    }
}
