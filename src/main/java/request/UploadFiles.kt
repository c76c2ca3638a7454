package request

import com.dratavia.abc.App
import com.dratavia.abc.utils.CosUploader
import kotlinx.coroutines.CoroutineScope

/** A file to put into object storage: bucket, key (path in the bucket) and local path. */
data class UploadFile(val bucket: String, val key: String, val path: String)

/** Hands each file to the app's object-storage uploader. */
fun uploadFiles(scope: CoroutineScope, files: List<UploadFile>) {
    files.forEach { CosUploader.instance.uploadFile(it.key, App.getInstance(), it.path, it.bucket) }
}
