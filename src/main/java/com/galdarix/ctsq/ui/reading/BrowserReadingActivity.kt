/*
 * A web page screen on the AgentWeb base that keeps two pieces of state. The title comes from the
 * extra and is then replaced by the page's own; the collected flag lives in
 * BrowserReadingViewModel. The collect button passes the current url and title to the view model,
 * whose LiveData then redraws the button, so the click handler never changes the button directly.
 */
package com.galdarix.ctsq.ui.reading

import dagger.hilt.android.AndroidEntryPoint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.galdarix.ctsq.R
import com.galdarix.ctsq.base.BaseAgentWebActivity
import com.just.agentweb.WebChromeClient

/**
 * Reads the link of search_url_extra with its title (search_content_extra until the page sends its
 * own), and collects or un-collects it; web_is_collect_extra gives the starting state.
 */
@AndroidEntryPoint
open class BrowserReadingActivity : Hilt_BrowserReadingActivity() {
    private lateinit var viewModel: BrowserReadingViewModel
    private lateinit var titleView: TextView
    private lateinit var collectView: TextView
    private var pageTitle: String? = null

    override val parentView: ViewGroup
        get() = binding.root as ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so url and pageTitle are set before any of the base class's
        // onCreate work runs.
        url = intent.getStringExtra("search_url_extra")
        pageTitle = intent.getStringExtra("search_content_extra")
        super.onCreate(savedInstanceState)
    }

    override fun createBinding(): ViewBinding {
        val root = layoutInflater.inflate(R.layout.activity_browser, null)
        // The ViewBinding's only member returns this root, which parentView also uses.
        return ViewBinding { root }
    }

    override fun createWebChromeClient() = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            // The page's title is kept as well, so a later collect saves it rather than the
            // extra's title.
            pageTitle = title
            titleView.text = title
        }
    }

    override fun initView() {
        viewModel = ViewModelProvider(this).get(BrowserReadingViewModel::class.java)
        // Seeded only when empty: after a configuration change the view model already holds the
        // toggled state, and the extra would undo it.
        if (viewModel.isCollected.value == null) {
            viewModel.isCollected.value = intent.getBooleanExtra("web_is_collect_extra", false)
        }
        titleView = findViewById(R.id.tv_title)
        collectView = findViewById(R.id.tv_collect)
        titleView.text = pageTitle
        collectView.visibility = View.VISIBLE
        viewModel.isCollected.observe(this) { collected ->
            collectView.setText(if (collected) R.string.reading_collected else R.string.reading_collect)
            collectView.setTextColor(
                ContextCompat.getColor(this, if (collected) R.color.reading_collected else R.color.reading_not_collected)
            )
        }
    }

    override fun initListener() {
        findViewById<View>(R.id.tv_back).setOnClickListener(this)
        collectView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_back -> finish()
            R.id.tv_collect -> url?.let { viewModel.toggleCollect(it, pageTitle) }
        }
    }
}
