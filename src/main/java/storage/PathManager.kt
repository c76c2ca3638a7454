package storage

import com.dratavia.abc.utils.StorageUtil
import preference.PreferenceStore
import java.io.File

/** The app's storage folders for start-up housekeeping, on StorageUtil's folders. */
object PathManager {
    @JvmStatic fun getDownloadDir(): String? = StorageUtil.getDownloadDir()
    @JvmStatic fun getDownloadTempDir(): String? = StorageUtil.getTmpDir()
    @JvmStatic fun getCacheDir(): String? = StorageUtil.getCacheDir()
    @JvmStatic fun getXlogDir(): String? = StorageUtil.getLogDir()
    /** The video folder of older versions, no longer used. */
    @JvmStatic fun getOldFilePath(): String = StorageUtil.getVideoDir() ?: ""

    /** The stored cap on kept lesson folders ("max_number"), if one is set. */
    @JvmStatic fun getMaxNumber(): Int? = PreferenceStore.getInt("max_number").takeIf { it > 0 }

    /** Keeps at most [max] lesson folders under the course folder, dropping the least recently changed. */
    @JvmStatic fun applyMaxNumber(max: Int) {
        File(StorageUtil.getCourseDir() ?: return).listFiles()?.sortedByDescending { it.lastModified() }
            ?.drop(max)?.forEach { it.deleteRecursively() }
    }
}
