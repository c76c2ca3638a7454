/*
 * Persists objects as Gson JSON in files named after a key plus ".db" in the app's cache
 * directory, and reads them back as Rx streams. observe and saveAsync both do their file work on
 * Schedulers.single(), so reads and writes run one at a time in the order they were queued. A read
 * yields null when the file is missing or fails to parse, and ValueSubscriber turns that null into
 * an error for subscribers. A write returns a boolean, and saveAsync emits the value only when it
 * is true.
 */
package com.dratavia.abc.cache

import com.orhanobut.logger.Logger
import com.google.gson.Gson
import com.dratavia.abc.App
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

class DiskCache {

    /**
     * Read once at construction; each key maps straight to a file here, so key "user" becomes
     * cacheDir/user.db.
     */
    private var cacheDir = App.getInstance().cacheDir

    /**
     * @param key
     * @param clazz 序列化层是 GSON 这里必须设置
     *
     */
    fun <T> observe(key: String, clazz: Class<T>): Observable<T?> {
        // The file is read on Rx's single thread, queued right away (not on subscribe), so a save
        // asked for later can't come first. Every subscriber gets this same snapshot.
        return Observable.defer {
            val value = loadFile("$key.db", clazz)
            Observable.create(ValueSubscriber<T>(value))
        }
            .subscribeOn(Schedulers.single()).replay().autoConnect(0)
    }

    fun <T : Any> saveAsync(key: String, value: T) {
        Observable.create<T> {
            val saveResult = save("$key.db", value)
            // Emits only after a successful write; when the write fails, the stream neither emits
            // nor completes.
            if (!it.isDisposed && saveResult) {
                it.onNext(value)
                it.onComplete()
                return@create
            }
        }
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    private fun <T> save(key: String, value: T): Boolean {
        return writeFile(key, value)
    }

    private fun <T> loadFile(key: String, clazz: Class<T>): T? {
        return readFile(key, clazz)
    }

    private fun <T> writeFile(key: String, value: T): Boolean {
        // Gson serializes by the runtime class of value, so observe must be given a matching clazz
        // to read it back.
        val toJson = Gson().toJson(value)
        val file = File(cacheDir, key)

        var fos: FileOutputStream? = null
        try {
            // FileOutputStream truncates an existing file, so each save fully replaces the
            // previous JSON.
            fos = FileOutputStream(file)
            fos.write(toJson.toByteArray())

            fos.flush()

            return true
        } catch (e: Exception) {
            Logger.i("写入本地数据出错 $e")
            return false
        } finally {
            fos?.close()
        }
    }

    private fun <T> readFile(key: String, clazz: Class<T>): T? {
        val file = File(cacheDir, key)

        // A missing file is not an exception here; the null it returns reaches subscribers as an
        // error.
        if (!file.exists()) {
            return null
        }

        var fis: InputStream? = null
        try {

            fis = FileInputStream(file)
            val data = fis.readBytes()

            val json = String(data) //解析文件的 数据就是我们存入的根据类名 clazz 返回json 数据
            return Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            Logger.i("获取本地数据出错 $e")
            return null
        } finally {
            fis?.close()
        }
    }

    companion object

    private class ValueSubscriber<T>(private val value: T?) : ObservableOnSubscribe<T> {

        override fun subscribe(emitter: ObservableEmitter<T>) {
            if (emitter.isDisposed) {
                return
            }

            // Null covers both a missing file and a failed parse; after onError the emitter is
            // disposed, so the onComplete below has no effect.
            if (value == null) {
                emitter.onError(Throwable("no data throwable"))
            }

            if (value != null) {
                emitter.onNext(value)
            }
            emitter.onComplete()
        }
    }
}
