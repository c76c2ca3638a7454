package com.dratavia.abc.utils

/** Files of the profile editor. */
object FileUtils {
    /** The head photo being edited: the camera writes it, the crop overwrites it, the upload reads it. */
    fun getHeadImagePath(): String = StorageUtil.getTempPhotoPath() ?: "${StorageUtil.getExternalFilesDirPath()}temp.jpg"
}
