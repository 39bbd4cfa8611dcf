/*
 * Web page activity built on BaseAgentWebActivity. It reads the url extra before the base creates,
 * inflates activity_browser as an untyped binding, and gives the base that root through
 * parentView. The header shows unless needHeader is false, and a non-empty title extra takes
 * precedence over the page's title.
 */
package com.galdarix.ctsq.ui.browser

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.galdarix.ctsq.R
import com.galdarix.ctsq.base.BaseAgentWebActivity
import com.just.agentweb.WebChromeClient

/** Shows a page (an agreement) from the extras url, needHeader and title; without a title the page's own shows. */
class BrowserActivity : BaseAgentWebActivity<ViewBinding>() {
    private lateinit var titleView: TextView

    override val parentView: ViewGroup
        get() = binding.root as ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the url is already in place during the base class's
        // creation.
        url = intent.getStringExtra("url")
        super.onCreate(savedInstanceState)
    }

    override fun createBinding(): ViewBinding {
        val root = layoutInflater.inflate(R.layout.activity_browser, null)
        // ViewBinding has a single method, so a lambda returning the inflated root serves as the
        // binding.
        return ViewBinding { root }
    }

    override fun createWebChromeClient() = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            // The extra is checked on each callback; the page title replaces the header text only
            // when the extra is null or empty.
            if (intent.getStringExtra("title").isNullOrEmpty()) titleView.text = title
        }
    }

    override fun initView() {
        titleView = findViewById(R.id.tv_title)
        // A missing extra sets null, which TextView shows as empty until the page reports its
        // title.
        titleView.text = intent.getStringExtra("title")
        findViewById<View>(R.id.ll_header).visibility =
            if (intent.getBooleanExtra("needHeader", true)) View.VISIBLE else View.GONE
    }

    override fun initListener() {
        findViewById<View>(R.id.tv_back).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_back) finish()
    }
}
