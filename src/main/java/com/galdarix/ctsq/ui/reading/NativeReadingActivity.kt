/*
 * Wires the reading screen's views to NativeReadingViewModel: its LiveData drive the title, the
 * text and the catalogue. The buttons and catalogue taps only call back into the view model.
 * Loading starts once from the intent extras, and is skipped when the view model already holds
 * chapters or text, as after a configuration change.
 */
package com.galdarix.ctsq.ui.reading

import dagger.hilt.android.AndroidEntryPoint
import android.view.View
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.reading.catalogue.CatalogueAdapter
import com.galdarix.ctsq.R
import com.galdarix.ctsq.base.BaseActivity

/**
 * Reads a web book natively: native_url_extra is a chapter page of the site that the HtmlClient
 * knows as native_host_extra; its text shows with previous/next and the catalogue.
 */
@AndroidEntryPoint
class NativeReadingActivity : Hilt_NativeReadingActivity() {
    private lateinit var viewModel: NativeReadingViewModel
    private val adapter = CatalogueAdapter()
    private lateinit var catalogueView: ListView

    override fun createBinding(): ViewBinding {
        val root = layoutInflater.inflate(R.layout.activity_native_reading, null)
        return ViewBinding { root }
    }

    override fun initView() {
        viewModel = ViewModelProvider(this).get(NativeReadingViewModel::class.java)
        catalogueView = findViewById(R.id.lv_catalogue)
        catalogueView.adapter = adapter
        val titleView = findViewById<TextView>(R.id.tv_title)
        val contentView = findViewById<TextView>(R.id.tv_content)
        viewModel.chapters.observe(this) { adapter.setChapters(it.toMutableList()) }
        // The -1 of a page outside the catalogue is ignored, so the last highlighted chapter stays
        // highlighted.
        viewModel.currentIndex.observe(this) { if (it >= 0) adapter.currentPosition = it }
        viewModel.title.observe(this) { titleView.text = it }
        viewModel.content.observe(this) {
            contentView.text = it
            // Each new text starts scrolled to the top.
            findViewById<ScrollView>(R.id.sv_content).scrollTo(0, 0)
        }
    }

    override fun initData() {
        if (viewModel.chapters.value.isNullOrEmpty() && viewModel.content.value == null) {
            // With no URL extra nothing is loaded; a missing host becomes an empty string.
            viewModel.open(intent.getStringExtra(HOST_EXTRA) ?: "", intent.getStringExtra(URL_EXTRA) ?: return)
        }
    }

    override fun initListener() {
        findViewById<View>(R.id.btn_previous).setOnClickListener(this)
        findViewById<View>(R.id.btn_next).setOnClickListener(this)
        findViewById<View>(R.id.btn_catalogue).setOnClickListener(this)
        catalogueView.setOnItemClickListener { _, _, position, _ ->
            catalogueView.visibility = View.GONE
            viewModel.show(position)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_previous -> viewModel.previous()
            // At the last chapter the view model's show finds no chapter and the screen stays as
            // it is.
            R.id.btn_next -> viewModel.next()
            R.id.btn_catalogue -> catalogueView.visibility =
                if (catalogueView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    companion object {
        const val HOST_EXTRA = "native_host_extra"
        const val URL_EXTRA = "native_url_extra"
    }
}
