/*
 * Stand-in for AgentWeb (not served by any registry): the builder chain, lifecycle and key
 * handling that BaseAgentWebActivity calls, over android.webkit.WebView. It loads the URL, chains
 * the title and page callbacks through the middleware to the caller's clients, shows the
 * main-frame error layout (a click on it reloads) and goes back in the history on the back key.
 */
package com.just.agentweb

import android.app.Activity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout

class AgentWeb private constructor(b: CommonBuilder) {
    enum class SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    val webView: WebView = b.webView ?: WebView(b.activity)
    private val frame = FrameLayout(b.activity)
    private var errorView: View? = null
    private val errorLayout = b.errorLayout
    private val errorClickId = b.errorClickId

    val webLifeCycle = WebLifeCycle(webView)

    init {
        frame.addView(webView, FrameLayout.LayoutParams(-1, -1))
        if (b.index >= 0) b.parent.addView(frame, b.index, b.lp) else b.parent.addView(frame, b.lp)
        b.settings?.toSetting(webView)
        val chrome = b.middlewareChrome ?: MiddlewareWebChromeBase()
        chrome.next = b.chromeClient
        webView.webChromeClient = chrome
        val client = b.middlewareClient ?: MiddlewareWebClientBase()
        client.next = b.viewClient
        webView.webViewClient = object : MiddlewareWebClientBase() {
            override fun onPageFinished(view: WebView, url: String?) {
                if (!failed) errorView?.visibility = View.GONE
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) showError()
                super.onReceivedError(view, request, error)
            }
        }.also { it.next = client }
    }

    private var failed = false

    private fun showError() {
        failed = true
        val v = errorView ?: LayoutInflater.from(frame.context).inflate(errorLayout, frame, false).also {
            errorView = it
            frame.addView(it)
            val target = if (errorClickId != 0) it.findViewById<View>(errorClickId) ?: it else it
            target.setOnClickListener { failed = false; webView.reload() }
        }
        v.visibility = View.VISIBLE
    }

    fun go(url: String?): AgentWeb {
        if (url != null) webView.loadUrl(url)
        return this
    }

    /** The back key goes back in the page history while there is one. */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    class WebLifeCycle(private val webView: WebView) {
        fun onResume() = webView.onResume()
        /**
         * Only this WebView pauses here; AgentWeb also calls pauseTimers, which stops JavaScript
         * timers in every WebView of the process.
         */
        fun onPause() = webView.onPause()
        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    class AgentBuilder(val activity: Activity) {
        fun setAgentWebParent(parent: ViewGroup, index: Int, lp: ViewGroup.LayoutParams) =
            IndicatorBuilder(CommonBuilder(activity, parent, index, lp))

        fun setAgentWebParent(parent: ViewGroup, lp: ViewGroup.LayoutParams) =
            IndicatorBuilder(CommonBuilder(activity, parent, -1, lp))
    }

    class IndicatorBuilder(private val b: CommonBuilder) {
        /** No progress indicator is drawn by the stand-in. */
        fun useDefaultIndicator(color: Int, height: Int) = b
    }

    class CommonBuilder(
        val activity: Activity, val parent: ViewGroup, val index: Int, val lp: ViewGroup.LayoutParams
    ) {
        var chromeClient: android.webkit.WebChromeClient? = null
        var viewClient: android.webkit.WebViewClient? = null
        var webView: WebView? = null
        var middlewareChrome: MiddlewareWebChromeBase? = null
        var middlewareClient: MiddlewareWebClientBase? = null
        var settings: IAgentWebSettings<*>? = null
        var errorLayout = 0
        var errorClickId = 0

        fun setWebChromeClient(c: WebChromeClient?) = apply { chromeClient = c }
        fun setWebViewClient(c: WebViewClient?) = apply { viewClient = c }
        fun setWebView(v: WebView?) = apply { webView = v }
        fun useMiddlewareWebChrome(m: MiddlewareWebChromeBase) = apply { middlewareChrome = m }
        fun useMiddlewareWebClient(m: MiddlewareWebClientBase) = apply { middlewareClient = m }
        fun setAgentWebWebSettings(s: IAgentWebSettings<*>) = apply { settings = s }
        fun setMainFrameErrorView(layout: Int, clickId: Int) = apply { errorLayout = layout; errorClickId = clickId }

        // Accepted and left to the WebView's defaults by the stand-in.
        fun setPermissionInterceptor(p: PermissionInterceptor?) = this
        fun setWebLayout(l: IWebLayout<*, *>?) = this
        fun setAgentWebUIController(c: AgentWebUIControllerImplBase?) = this
        fun interceptUnkownUrl() = this
        fun setOpenOtherPageWays(w: DefaultWebClient.OpenOtherPageWays?) = this
        fun setSecurityType(t: SecurityType) = this

        fun createAgentWeb() = PreAgentWeb(AgentWeb(this))
    }

    class PreAgentWeb(private val agentWeb: AgentWeb) {
        fun ready() = this
        fun go(url: String?) = agentWeb.go(url)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = AgentBuilder(activity)
    }
}
