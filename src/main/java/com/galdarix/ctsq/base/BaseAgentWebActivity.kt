/*
 * Hosts an AgentWeb-managed WebView inside a BaseActivity. Whenever content is set, setupAgentWeb
 * builds an AgentWeb in parentView from the overridable factory methods and properties, then loads
 * url. Because BaseActivity.onCreate sets content, this happens before initView and the other
 * hooks. The lifecycle and key callbacks forward to agentWeb when it exists, so the web view
 * pauses, resumes and is torn down with the Activity, and page titles reach onTitleReceived
 * through a middleware chrome client.
 */
package com.galdarix.ctsq.base

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebUIControllerImplBase
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.IWebLayout
import com.just.agentweb.MiddlewareWebChromeBase
import com.just.agentweb.MiddlewareWebClientBase
import com.just.agentweb.PermissionInterceptor
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.galdarix.ctsq.R

/**
 * The BaseAgentWebActivity is a bare bones base AgentWeb Activity that inherits from BaseActivity
 */
abstract class BaseAgentWebActivity<B : ViewBinding> : BaseActivity<B>() {
    /**
     * Null until setupAgentWeb has run; each setContentView call replaces it with a newly built
     * instance.
     */
    var agentWeb: AgentWeb? = null
        private set

    /**
     * Both setters are private, so every error view uses generic_load_error with view id 0.
     */
    class ErrorViewConfig {
        var errorLayoutId: Int = R.layout.generic_load_error
            private set
        var errorViewId: Int = 0
            private set
    }

    private var mErrorViewConfig: ErrorViewConfig? = null

    /**
     * webView and url are read once, inside setupAgentWeb, so they must hold their final values by
     * the time BaseActivity.onCreate sets content, before initView runs.
     */
    open var webView: WebView? = null
    /**
     * Specify the url to be loaded with AgentWeb. Override in a subclass if needed.
     */
    open var url: String? = null

    open fun createWebChromeClient(): WebChromeClient? = null

    /**
     * A fresh middleware is built on every setupAgentWeb call; it keeps the default title handling
     * and then forwards the title to onTitleReceived.
     */
    fun createMiddlewareWebChrome(): MiddlewareWebChromeBase =
        object : MiddlewareWebChromeBase() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                this@BaseAgentWebActivity.onTitleReceived(view, title)
            }
        }

    abstract val parentView: ViewGroup

    open fun createWebViewClient(): WebViewClient? = null
    fun onTitleReceived(view: WebView, title: String) {}

    fun createMiddlewareWebClient(): MiddlewareWebClientBase = PassThroughWebClient()

    fun createWebLayout(): IWebLayout<*, *>? = null

    fun createAgentWebUIController(): AgentWebUIControllerImplBase? = null

    fun createPermissionInterceptor(): PermissionInterceptor? = null

    /**
     * Creates one ErrorViewConfig on first read and returns that same instance on later reads.
     */
    val errorViewConfig: ErrorViewConfig
        get() {
            if (mErrorViewConfig == null) {
                mErrorViewConfig = ErrorViewConfig()
            }
            return mErrorViewConfig!!
        }

    @get:ColorInt
    val indicatorColor: Int
        get() = -0x1

    val indicatorHeight: Int
        get() = -1

    open var openOtherPageWays: DefaultWebClient.OpenOtherPageWays? = null
    open var isUseCoordinatorLayout: Boolean = false

    val webSettings: IAgentWebSettings<*>
        get() {

            return AbsAgentWebSettings.getInstance()
        }

    fun setupAgentWeb() {
        val errorConfig = errorViewConfig
        if (isUseCoordinatorLayout) {
            // With a CoordinatorLayout parent, the web layout is inserted at child index 1 with
            // ScrollingViewBehavior, so it sits below an AppBarLayout and scrolls with it.
            val p = CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT
            )
            p.behavior = AppBarLayout.ScrollingViewBehavior()
            // Apart from the parent parameters, both chains are identical: STRICT_CHECK security,
            // unknown URL schemes intercepted, the lazily made error view, and go(url) starting
            // the load at once.
            agentWeb = AgentWeb.with(this)
                .setAgentWebParent(parentView, 1, p)
                .useDefaultIndicator(indicatorColor, indicatorHeight)
                .setWebChromeClient(createWebChromeClient())
                .setWebViewClient(createWebViewClient())
                .setWebView(webView)
                .setPermissionInterceptor(createPermissionInterceptor())
                .setWebLayout(createWebLayout())
                .setAgentWebUIController(createAgentWebUIController())
                .interceptUnkownUrl()
                .setOpenOtherPageWays(openOtherPageWays)
                .useMiddlewareWebChrome(createMiddlewareWebChrome())
                .useMiddlewareWebClient(createMiddlewareWebClient())
                .setAgentWebWebSettings(webSettings)
                .setMainFrameErrorView(errorConfig.errorLayoutId, errorConfig.errorViewId)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url)
        } else {
            // Without a coordinator, the web layout simply fills parentView with MATCH_PARENT in
            // both directions.
            agentWeb = AgentWeb.with(this)
                .setAgentWebParent(parentView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                .useDefaultIndicator(indicatorColor, indicatorHeight)
                .setWebChromeClient(createWebChromeClient())
                .setWebViewClient(createWebViewClient())
                .setWebView(webView)
                .setPermissionInterceptor(createPermissionInterceptor())
                .setWebLayout(createWebLayout())
                .setAgentWebUIController(createAgentWebUIController())
                .interceptUnkownUrl()
                .setOpenOtherPageWays(openOtherPageWays)
                .useMiddlewareWebChrome(createMiddlewareWebChrome())
                .useMiddlewareWebClient(createMiddlewareWebClient())
                .setAgentWebWebSettings(webSettings)
                .setMainFrameErrorView(errorConfig.errorLayoutId, errorConfig.errorViewId)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url)
        }
    }

    /**
     * Both overloads build AgentWeb right after the content view exists, so parentView can already
     * be found in it; calling setContentView twice builds a second AgentWeb.
     */
    override fun setContentView(view: View) {
        super.setContentView(view)
        setupAgentWeb()
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(layoutResID)
        setupAgentWeb()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The web view is torn down before super.onDestroy, while the Activity is still valid; nothing
     * happens if setupAgentWeb never ran.
     */
    override fun onDestroy() {
        if (agentWeb != null) agentWeb!!.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // AgentWeb gets the key first, for example to go back in web history; only keys it does
        // not consume reach the Activity.
        if (agentWeb != null && agentWeb!!.handleKeyEvent(keyCode, event)) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // Pausing and resuming go through AgentWeb's web lifecycle so the web view stays in step
        // with the Activity.
        if (agentWeb != null) agentWeb!!.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        if (agentWeb != null) agentWeb!!.webLifeCycle.onResume()
        super.onResume()
    }
}
