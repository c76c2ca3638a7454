package scanner

import android.content.Context
import java.io.File
import java.net.JarURLConnection
import java.net.URL

/**
 * Lists the classes of a package. On a device the app's dex files are read (dalvik.system.DexFile);
 * on the JVM (Robolectric) the class path entries of the package: directories and jars.
 */
class ClassFinder {

    fun scan(context: Context, packageName: String): List<String> {
        val names = sortedSetOf<String>()
        val path = packageName.replace('.', '/')
        runCatching {
            for (url in (javaClass.classLoader ?: ClassLoader.getSystemClassLoader()).getResources(path)) {
                names += classesAt(url, path)
            }
        }
        if (names.isEmpty()) names += dexClasses(context, packageName)
        return names.filter { it.removePrefix("$packageName.").let { n -> '.' !in n && '$' !in n } }
    }

    private fun classesAt(url: URL, path: String): List<String> = when (url.protocol) {
        "file" -> File(url.toURI()).listFiles().orEmpty().map { it.name }
            .filter { it.endsWith(".class") }.map { (path + "/" + it.removeSuffix(".class")).replace('/', '.') }
        "jar" -> (url.openConnection() as JarURLConnection).jarFile.entries().toList().map { it.name }
            .filter { it.startsWith("$path/") && it.endsWith(".class") }.map { it.removeSuffix(".class").replace('/', '.') }
        else -> emptyList()
    }

    /** Reads the class names of the app's dex files; the DexFile API is reached by reflection as it exists only on Android. */
    private fun dexClasses(context: Context, packageName: String): List<String> = runCatching {
        val dexFile = Class.forName("dalvik.system.DexFile")
        val apks = listOf(context.applicationInfo.sourceDir) + context.applicationInfo.splitSourceDirs.orEmpty()
        apks.flatMap { apk ->
            val dex = dexFile.getConstructor(String::class.java).newInstance(apk)
            try {
                @Suppress("UNCHECKED_CAST")
                (dexFile.getMethod("entries").invoke(dex) as java.util.Enumeration<String>).toList()
                    .filter { it.startsWith("$packageName.") }
            } finally {
                dexFile.getMethod("close").invoke(dex)
            }
        }
    }.getOrDefault(emptyList())

    companion object {
        @JvmStatic val instance by lazy { ClassFinder() }
    }
}
