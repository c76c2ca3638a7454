package util

import java.io.File

/** Deletes [dir] with everything in it; true when nothing is left. */
fun deleteDir(dir: File?): Boolean = dir == null || !dir.exists() || dir.deleteRecursively()

/** Notes the path of a picture the image picker handed back. */
fun handleImagePath(path: String) = AppLog.log("image: $path")
