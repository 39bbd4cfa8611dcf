/*
 * Keeps one process-wide TTAdSdk setup: init builds a TTAdConfig from the app's name and fixed
 * settings, passes it to TTAdSdk.init with a callback that only logs the result, and sets a flag
 * so later calls skip setup. getAdManager, get and ensureInit all go through that same flag and
 * init path.
 */
package app.ads

import android.content.Context
import app.util.log.AppLog
import app.util.AppUtils
import com.bytedance.sdk.openadsdk.R
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

object AdManagerHolder {
    /**
     * Set as soon as TTAdSdk.init is called, not when the callback reports success, so a failed
     * init is never run again.
     */
    private var initialized = false

    fun init(context: Context) {
        if (!initialized) {
            val config = buildConfig(context)
            TTAdSdk.init(context, config, AdInitCallback())
            initialized = true
        }
    }

    fun getAdManager(): TTAdManager {
        // Only logs a warning and still returns the SDK's manager, so callers must have run init
        // or ensureInit first.
        if (!initialized) {
            AppLog.log("TTAdSdk is not init, please check.")
        }
        return TTAdSdk.getAdManager()
    }

    fun get(): TTAdManager = getAdManager()

    fun ensureInit(context: Context) {
        init(context)
    }

    private fun buildConfig(context: Context): TTAdConfig {
        val appId = "YOUR_PANGLE_APP_ID"
        val appName = context.resources.getString(R.string.app_name)
        return TTAdConfig.Builder()
            .appId(appId)
            .useTextureView(true)
            .appName(appName)
            .titleBarTheme(1)
            .allowShowNotify(true)
            .debug(AppUtils.isDebuggable(null))
            .directDownloadNetworkType(4)
            .supportMultiProcess(true)
            .needClearTaskReset()
            .build()
    }

    private class AdInitCallback : TTAdSdk.InitCallback {
        override fun success() {
            AppLog.log("TTAdManagerHolder  success: ")
        }

        override fun fail(code: Int, msg: String) {
            AppLog.log("TTAdManagerHolder  fail:  code = $code msg = $msg")
        }
    }
}
