/*
 * Reads the app's version and debuggable flag through PackageManager and checks connectivity,
 * either by running a ping command or by asking ConnectivityManager for the active network.
 */
package app.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.text.TextUtils
import com.galdarix.ctsq.MyApp

object AppUtils {
    fun getVersionCode(context: Context): String {
        try {
            val pkgManager = context.packageManager
            val packageInfo = pkgManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package is not found, the error is printed and an empty string is returned
            // instead of a version.
            e.printStackTrace()
        }
        return ""
    }

    fun getVersionName(context: Context): String {
        try {
            val pkgManager = context.packageManager
            val packageInfo = pkgManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    fun isDebuggable(pkgName: String?): Boolean {
        var debuggable = false

        // A null package name means the app's own package.
        val pkgName = pkgName ?: MyApp.context.packageName

        // Packages that SystemPackageChecker reports as system packages are never looked up and
        // return false.
        if (!SystemPackageChecker.isSystemPackage(pkgName)) {
            try {
                val pkgManager = MyApp.context.packageManager
                val appInfo = pkgManager.getApplicationInfo(pkgName, 0)
                // Debuggable only if the FLAG_DEBUGGABLE bit is set in the application flags.
                debuggable = (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }

        return debuggable
    }

    fun isOnline(context: Context): Boolean {
        // The ping runs first and blocks until the shell command ends; the connectivity check is
        // used only if the ping fails.
        return ping(null) || isNetworkConnected(context)
    }

    fun ping(host: String?): Boolean {
        // A null or empty host falls back to the app.ping.host setting, 223.5.5.5 unless set.
        // "-c 1" sends a single request.
        val mHost = if (TextUtils.isEmpty(host)) System.getProperty("app.ping.host", "223.5.5.5") else host
        val cmd = String.format("ping -c 1 %s", mHost)
        val result = ShellExecutor.runCommand(cmd, false)
        // Success means the command's exit code is 0, i.e. at least one reply came back.
        return result.result == 0
    }

    fun isNetworkConnected(context: Context): Boolean {
        val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val net = conn!!.getActiveNetworkInfo()
        return net != null && net.isAvailable()
    }
}
