package app.util

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.galdarix.ctsq.MyApp

/** Package and text checks used by AppUtils and FileUtils. */
object SystemPackageChecker {
    /** True for a package installed as part of the system image; false when it is not installed. */
    fun isSystemPackage(pkgName: String): Boolean {
        return try {
            val appInfo = MyApp.context.packageManager.getApplicationInfo(pkgName, 0)
            (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()
}
