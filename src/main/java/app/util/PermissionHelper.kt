/*
 * Checks a list of permissions and, at the first missing one, starts the matching request and
 * reports false; callers proceed only on true and must try again after the user answers.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {
    fun checkPermissions(activity: Activity, permissions: Array<String>, requestCode: Int): Boolean {
        for (permission in permissions) {
            // WRITE_SETTINGS cannot be granted through the runtime dialog, so from API 23 the
            // system settings screen for this package opens instead.
            if (permission == Manifest.permission.WRITE_SETTINGS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(activity)) {
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${activity.packageName}"))
                        activity.startActivityForResult(intent, requestCode)
                        return false
                    }
                }
            } else {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // Requests the whole array at once under the caller's request code, not only
                    // the missing entry.
                    requestPermissions(activity, permissions, requestCode)
                    return false
                }
            }
        }
        return true
    }

    fun getPermissions(): Array<String> {
        return PERMISSIONS
    }

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /**
     * Camera plus storage read and write, the set ImagePicker checks before opening the camera or
     * gallery.
     */
    val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

}
