package util

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Packs several (log) files into one zip file [target], each under its own name. */
class FileMerger(private val target: File) {
    fun merge(files: List<File>) {
        ZipOutputStream(target.outputStream()).use { zip ->
            files.forEach { f ->
                zip.putNextEntry(ZipEntry(f.name))
                f.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }
}
