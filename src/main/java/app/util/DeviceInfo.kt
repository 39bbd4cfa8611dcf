/*
 * Works out a device identifier and caches it in the shared deviceId field. getDeviceId tries
 * sources in turn: the cached field, a stored preference, the telephony id, ANDROID_ID, then a
 * random UUID kept in an app file. After each try isDeviceIdValid judges the result and also
 * zero-pads it. An id found from one of the later sources is saved to the preference for the next
 * run.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import android.telephony.TelephonyManager
import com.galdarix.ctsq.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.UUID

object DeviceInfo {
    @JvmField
    var deviceId: String? = ""

    fun isDeviceIdValid(): Boolean {
        // Rejects null, empty, the literal "null" or "NULL", ids that parse to zero, and one fixed
        // constant id.
        var isValidatedDeviceId = !(deviceId == null
                || "" == deviceId
                || "null" == deviceId
                || "NULL" == deviceId
                || isDeviceIdZero() || "9774d56d682e549c" == deviceId)
        if (isValidatedDeviceId) {
            // left-pad ids shorter than ten characters with zeros
            val strLen = deviceId!!.length
            // For example, "12345" becomes "0000012345"; ids of ten or more characters are left as
            // they are.
            for (i in 0..<10 - strLen) deviceId = "0" + deviceId
        }
        return isValidatedDeviceId
    }

    fun isDeviceIdZero(): Boolean {
        var bRet = false
        try {
            // Non-numeric or out-of-range text throws inside toInt and is treated as not zero; for
            // example "0000" counts as zero.
            if (deviceId != null && deviceId!!.toInt() == 0) {
                bRet = true
            }
        } catch (e: Exception) {
        }

        return bRet
    }

    /**
     * 获取手机品牌、生产厂商
     */
    fun getBrand(): String {
            return Build.BRAND
        }


    fun getChannel(context: Context): String {
        return context.getString(R.string.channel)
    }

    /**
     * 获取手机品牌型号
     */
    fun getModel(): String {
            return Build.MODEL
        }

    /**
     * Synchronized so that concurrent callers do not both create the file; the UUID is written
     * once and then read back on every call.
     */
    @Synchronized
    fun loadInstallationId(context: Context) {
        val INSTALLATION: String = "INSTALLATION"
        val installation = File(context.getFilesDir(), INSTALLATION)
        try {
            if (!installation.exists()) writeInstallationId(installation)
            deviceId = readFile(installation)
        } catch (e: Exception) {
            // Any I/O failure leaves an empty id, which isDeviceIdValid rejects.
            deviceId = ""
        }
    }

    @Throws(IOException::class)
    fun readFile(file: File): String {
        RandomAccessFile(file, "r").use { randomAccessFile ->
            val bytes = ByteArray(randomAccessFile.length().toInt())
            randomAccessFile.readFully(bytes)
            // Decodes the whole file with the platform default charset.
            return String(bytes)
        }
    }

    @Throws(IOException::class)
    fun writeInstallationId(installation: File) {
        FileOutputStream(installation).use { out ->
            out.write(UUID.randomUUID().toString().toByteArray())
        }
    }

    /**
     * 获取系统版本
     */
    fun getOsVersion(): String {
            return android.os.Build.VERSION.RELEASE
        }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getDeviceId(con: Context): String {
        // A valid cached id returns at once without touching preferences.
        if (!isDeviceIdValid()) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(con)
            deviceId = preferences.getString("UserDeviceId", "")
            if (!isDeviceIdValid()) {
                try {
                    val tm =
                        con.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // Concatenating with an empty string turns a null result into the text "null",
                    // which the next validity check rejects; a thrown exception, such as a missing
                    // permission, leaves an empty id.
                    deviceId = "" + tm.getDeviceId()
                } catch (e: Exception) {
                    deviceId = ""
                }
                if (!isDeviceIdValid()) {
                    var macAddr = ""
                    if (isValidId(macAddr)) {
                        deviceId = ("MAC" + macAddr.replace(':', '0').replace('.', '0'))
                    } else deviceId = ""
                    if (!isDeviceIdValid()) {
                        try {
                            deviceId = Settings.Secure.getString(
                                con.getContentResolver(),
                                Settings.Secure.ANDROID_ID
                            )
                        } catch (e: Exception) {
                            deviceId = ""
                        }
                        if (!isDeviceIdValid()) {
                            loadInstallationId(con)
                        }
                    }
                }

                // Reached only after the preference lookup failed, so a value already stored is
                // not rewritten.
                if (isDeviceIdValid()) {
                    val editor = preferences.edit()
                    editor.putString("UserDeviceId", deviceId)
                    editor.apply()
                }
            }
        }
        // Empty if every source failed.
        return deviceId ?: ""
    }

    fun isValidId(macAddr: String?): Boolean {
        return !(macAddr == null
                || "" == macAddr
                || " " == macAddr
                || "null" == macAddr
                || "\n" == macAddr)
    }
}
