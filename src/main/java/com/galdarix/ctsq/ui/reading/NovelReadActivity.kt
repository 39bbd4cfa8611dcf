/*
 * Opens a book in the reader and keeps its reading position. initView builds a BookBean from the
 * intent extras and picks a LocalFilePageLoader when a file path is given, or a CachedPageLoader
 * otherwise. It also derives the record key from the same path or url. initData then asks
 * NativeReadingViewModel for the chapters and the saved record, and starts paging at that record.
 * As the loader's listener, the activity hands chapters the loader wants ahead to the view model
 * for caching, and writes every page change back as a ReadRecordBean under that key.
 */
package com.galdarix.ctsq.ui.reading

import dagger.hilt.android.AndroidEntryPoint
import android.widget.SeekBar
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.util.BrightnessUtils
import app.util.UrlHelper
import com.galdarix.ctsq.R
import com.galdarix.ctsq.base.BaseActivity
import com.galdarix.ctsq.model.bean.BookBean
import com.galdarix.ctsq.model.bean.ChapterBean
import com.galdarix.ctsq.model.bean.ReadRecordBean
import com.galdarix.ctsq.widget.page.PageView
import reader.page.CachedPageLoader
import reader.page.LocalFilePageLoader
import reader.page.PageLoader

/**
 * Pages a book: a local text file (novel_path_extra) or a cached web book (novel_url_extra, its
 * chapters in cached_chapters, missing ones fetched as they come near); novel_name_extra names it.
 * The position is kept in my_read_records under the md5 of the path or url.
 */
@AndroidEntryPoint
class NovelReadActivity : Hilt_NovelReadActivity(), PageLoader.Listener {
    private lateinit var viewModel: NativeReadingViewModel
    private lateinit var loader: PageLoader
    private lateinit var book: BookBean
    private lateinit var recordKey: String

    override fun createBinding(): ViewBinding {
        val root = layoutInflater.inflate(R.layout.activity_novel_read, null)
        // The binding only hands back the inflated root, so views are looked up afterwards with
        // findViewById.
        return ViewBinding { root }
    }

    override fun initView() {
        viewModel = ViewModelProvider(this).get(NativeReadingViewModel::class.java)
        val pageView = findViewById<PageView>(R.id.page_view)
        book = BookBean().apply {
            name = intent.getStringExtra(NAME_EXTRA)
            url = intent.getStringExtra(URL_EXTRA)
            bookFilePath = intent.getStringExtra(PATH_EXTRA)
        }
        // The path wins when both extras are present; with no path, a CachedPageLoader is built
        // whatever the url holds.
        loader = if (book.bookFilePath != null) LocalFilePageLoader(pageView, book) else CachedPageLoader(pageView, book)
        loader.listener = this
        // The key comes from the same string that chose the loader, so reopening the same file or
        // url finds the same record.
        recordKey = UrlHelper.toCacheKey(book.bookFilePath ?: book.url)
        findViewById<SeekBar>(R.id.sb_brightness).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only moves made by the user change the brightness, so setting the progress from
                // code leaves it alone.
                if (fromUser) BrightnessUtils.setBrightness(this@NovelReadActivity, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun initData() {
        viewModel.loadBook(book, recordKey) { chapters, record ->
            book.chapters = chapters
            // Without a saved record the book starts at chapter 0, page 0; both values are set
            // before loadChapters is called.
            loader.currentChapterIndex = record?.chapterIndex ?: 0
            loader.pagePos = record?.pagePos ?: 0
            loader.loadChapters()
        }
    }

    override fun onChaptersLoaded(chapters: List<ChapterBean>) {}

    override fun onPreloadChapters(chapters: List<ChapterBean>) {
        // After the view model has cached the chapters, the current chapter is paged only if it
        // still has no pages and its text is now cached. This covers a book opened on a chapter
        // that had not been fetched yet.
        viewModel.cacheChapters(chapters) {
            val current = loader.chapters.getOrNull(loader.currentChapterIndex)
            if (!loader.isCurrentLoaded() && current != null && loader.isChapterCached(current)) loader.loadCurrent()
        }
    }

    override fun onPageChanged(chapterIndex: Int, pagePos: Int) {
        // Runs on every page and chapter turn, so the record always holds the last page shown.
        viewModel.saveReadRecord(ReadRecordBean(recordKey, chapterIndex, pagePos))
    }

    companion object {
        const val URL_EXTRA = "novel_url_extra"
        const val PATH_EXTRA = "novel_path_extra"
        const val NAME_EXTRA = "novel_name_extra"
    }
}
