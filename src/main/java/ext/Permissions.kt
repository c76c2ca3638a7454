/*
 * Runs a callback once a runtime permission is held: at once when it already is, otherwise after a
 * one-off system request.
 */
package ext

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

/**
 * Gives each request its own registry key (permission#1, permission#2 and so on), so overlapping
 * requests don't replace each other.
 */
private val permissionKeys = AtomicInteger()

/** Runs [granted] once [permission] is held (asking for it when not); a refusal shows [reason]. */
fun ComponentActivity.requestPermission(permission: String, reason: String, granted: () -> Unit) {
    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) return granted()
    // lateinit lets the result callback unregister its own launcher. registry.register isn't tied
    // to the lifecycle, so the launcher must be released by hand.
    lateinit var launcher: ActivityResultLauncher<String>
    launcher = activityResultRegistry.register("permission#${permissionKeys.incrementAndGet()}",
        ActivityResultContracts.RequestPermission()) { ok ->
        launcher.unregister()
        if (ok) granted() else Toast.makeText(this, reason, Toast.LENGTH_LONG).show()
    }
    launcher.launch(permission)
}

fun ComponentActivity.requestStoragePermission(reason: String, granted: () -> Unit) =
    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, reason, granted)

fun ComponentActivity.requestCameraPermission(reason: String, granted: () -> Unit) =
    requestPermission(Manifest.permission.CAMERA, reason, granted)
