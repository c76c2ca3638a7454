package storage

import com.dratavia.abc.App
import java.io.File

/** The app's cache folders. */
object CacheDirs {
    /** The folder for images made on the device (compressed uploads ...), created when missing. */
    @JvmStatic fun imageCachePath(): String = File(App.getInstance().cacheDir, "image").apply { mkdirs() }.path
}

/** Where downloaded files are kept. */
object StoragePaths {
    /** The app's cache folder for downloads, created when missing. */
    @JvmStatic fun cacheDir(): File = File(App.getInstance().cacheDir, "download").apply { mkdirs() }
}
