package com.dratavia.abc.utils

/** Files of the profile editor. */
object FileUtils {
    /** The head photo being edited: the camera writes it, the crop overwrites it, the upload reads it. */
    fun getHeadImagePath(): String = StorageUtil.getTempPhotoPath() ?: "${StorageUtil.getExternalFilesDirPath()}temp.jpg"

    /** True when the file exists or could be made, with its folders. */
    fun ensureExists(file: java.io.File): Boolean = file.exists() || runCatching { file.parentFile?.mkdirs(); file.createNewFile() }.getOrDefault(false)
}
