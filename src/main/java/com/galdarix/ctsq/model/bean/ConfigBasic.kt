/*
 * Gson model of the server config. Every parameter has a default, so Kotlin generates a
 * no-argument constructor. Gson uses it, and keys missing from the JSON keep these defaults.
 */
package com.galdarix.ctsq.model.bean

/** The app config the server sends (Gson); BasicConfigPrefs.saveConfig keeps it. */
class ConfigBasic(
    val serviceQQ: String? = null,
    val adStatus: Int = 0,
    val teenagers: Int = 0,
    val comment: Int = 0,
    val adSwitch: AdSwitch? = null,
    val versionInfo: VersionInfo? = null,
    val packageName: PackageInfo? = null,
) {
    class AdSwitch(val openAd: Int = 0, val homeAd: Int = 0, val playerAd: Int = 0, val myPageAd: Int = 0)

    class VersionInfo(
        val type: Int = 0,
        val versionCode: String? = null,
        val versionName: String? = null,
        val title: String? = null,
        val content: String? = null,
    )

    class PackageInfo(val size: String? = null, val url: String? = null)
}
