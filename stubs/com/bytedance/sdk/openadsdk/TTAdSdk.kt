/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk; not served by any registry): the
 * members the app calls, written from its callers. No real ads: init reports success, a load
 * hands over an ad at once (or an error before init), showing reports onAdShow, and the ad then
 * closes on the main thread (onVideoComplete, onAdClose).
 */
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object TTAdSdk {
    @Volatile
    var isInitSuccess = false
        private set

    fun init(context: Context, config: TTAdConfig, callback: InitCallback) {
        // The config is ignored and fail is never called, unlike the real SDK, which can answer
        // fail.
        isInitSuccess = true
        callback.success()
    }

    fun getAdManager(): TTAdManager = AdManager

    interface InitCallback {
        fun success()
        fun fail(code: Int, msg: String)
    }

    private object AdManager : TTAdManager {
        override fun createAdNative(context: Context): TTAdNative = AdNative
    }

    private object AdNative : TTAdNative {
        override fun loadFullScreenVideoAd(adSlot: AdSlot, listener: TTAdNative.FullScreenVideoAdListener) {
            if (!isInitSuccess) {
                listener.onError(-1, "TTAdSdk is not init")
                return
            }
            val ad = FullScreenVideoAd()
            listener.onFullScreenVideoAdLoad(ad)
            listener.onFullScreenVideoCached()
            listener.onFullScreenVideoCached(ad)
        }
    }

    private class FullScreenVideoAd : TTFullScreenVideoAd {
        private var listener: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener? = null

        override fun setFullScreenVideoAdInteractionListener(listener: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener) {
            this.listener = listener
        }

        override fun showFullScreenVideoAd(activity: Activity) {
            // Without a listener nothing is shown, whereas the SDK shows its full-screen ad
            // whether or not a listener was set.
            val shown = listener ?: return
            shown.onAdShow()
            Handler(Looper.getMainLooper()).post {
                shown.onVideoComplete()
                shown.onAdClose()
            }
        }
    }
}

class TTAdConfig private constructor(val appId: String?, val appName: String?, val debug: Boolean) {
    class Builder {
        private var appId: String? = null
        private var appName: String? = null
        private var debug = false

        fun appId(appId: String) = apply { this.appId = appId }
        /**
         * This and the other builder calls that return this unchanged are dropped here, though the
         * SDK applies them.
         */
        fun useTextureView(use: Boolean) = this
        fun appName(appName: String) = apply { this.appName = appName }
        fun titleBarTheme(theme: Int) = this
        fun allowShowNotify(allow: Boolean) = this
        fun debug(debug: Boolean) = apply { this.debug = debug }
        fun directDownloadNetworkType(type: Int) = this
        fun supportMultiProcess(support: Boolean) = this
        fun needClearTaskReset() = this
        fun build() = TTAdConfig(appId, appName, debug)
    }
}

interface TTAdManager {
    fun createAdNative(context: Context): TTAdNative
}

interface TTAdNative {
    fun loadFullScreenVideoAd(adSlot: AdSlot, listener: FullScreenVideoAdListener)

    interface FullScreenVideoAdListener {
        fun onError(code: Int, message: String)
        fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?)
        fun onFullScreenVideoCached()
        fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?)
    }
}

interface TTFullScreenVideoAd {
    fun setFullScreenVideoAdInteractionListener(listener: FullScreenVideoAdInteractionListener)
    fun showFullScreenVideoAd(activity: Activity)

    interface FullScreenVideoAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onSkippedVideo()
    }
}

object TTAdConstant {
    const val VERTICAL = 1
}

class AdSlot private constructor(val codeId: String?, val orientation: Int) {
    class Builder {
        private var codeId: String? = null
        private var orientation = TTAdConstant.VERTICAL

        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        fun setExpressViewAcceptedSize(width: Float, height: Float) = this
        fun setSupportDeepLink(support: Boolean) = this
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }
        fun build() = AdSlot(codeId, orientation)
    }
}
