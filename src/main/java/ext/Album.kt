package ext

import android.content.Context
import androidx.fragment.app.Fragment
import util.AppLog
import util.ImageLoader
import java.io.File

/** A short toast from a fragment's page. */
fun Fragment.toast(msg: CharSequence) = AppLog.toast(msg)

/** Copies the image [file] into the picture album, then [onSaved]. */
fun Context.saveImageToAlbum(file: File, onSaved: () -> Unit) = ImageLoader.saveImageToAlbum(this, file, onSaved)
