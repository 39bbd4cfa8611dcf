/*
 * Stand-in for AgentWeb's client, middleware and settings types (not served by any registry):
 * the middleware classes pass every callback on to the next client in the chain.
 */
package com.just.agentweb

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

open class WebChromeClient : android.webkit.WebChromeClient()

open class WebViewClient : android.webkit.WebViewClient()

/**
 * Only these two callbacks reach next; AgentWeb's middleware passes every callback on, so here the
 * rest fall to WebChromeClient defaults.
 */
open class MiddlewareWebChromeBase : WebChromeClient() {
    var next: android.webkit.WebChromeClient? = null

    override fun onReceivedTitle(view: WebView, title: String) {
        next?.onReceivedTitle(view, title)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        next?.onProgressChanged(view, newProgress)
    }
}

/**
 * Likewise only these three reach next, so its shouldOverrideUrlLoading is never called.
 */
open class MiddlewareWebClientBase : WebViewClient() {
    var next: android.webkit.WebViewClient? = null

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        next?.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        next?.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        next?.onReceivedError(view, request, error)
    }
}

interface IAgentWebSettings<T> {
    fun toSetting(webView: WebView): IAgentWebSettings<T>
}

/** Turns on JavaScript and DOM storage, which reading sites need. */
abstract class AbsAgentWebSettings : IAgentWebSettings<android.webkit.WebSettings> {
    override fun toSetting(webView: WebView): IAgentWebSettings<android.webkit.WebSettings> {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        return this
    }

    companion object {
        @JvmStatic
        fun getInstance(): AbsAgentWebSettings = object : AbsAgentWebSettings() {}
    }
}

interface PermissionInterceptor

interface IWebLayout<T, V>

open class AgentWebUIControllerImplBase

object DefaultWebClient {
    enum class OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
