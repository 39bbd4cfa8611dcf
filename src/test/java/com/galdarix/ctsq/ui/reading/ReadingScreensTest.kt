/*
 * Drives the reading screens under Robolectric against a real Room database from DatabaseModule,
 * which is closed after each test. start() puts a ready view model in the activity's store before
 * setup, so each screen uses a repository built here over that database. The browser test checks
 * the title bar and the collect toggle's row. The native tests serve a catalogue and chapter pages
 * from a MockWebServer and count its requests to tell fetched chapters from cached ones. The last
 * test pages a local text file and reopens it at the saved page.
 */
package com.galdarix.ctsq.ui.reading

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import app.di2.DatabaseModule
import app.novel.webpage.parse.XBQGParse
import app.reading.catalogue.CatalogueAdapter
import app.repository.ReaderRepository
import app.util.UrlHelper
import app.webpage.HtmlClient
import app.webpage.HtmlService
import com.galdarix.ctsq.R
import com.galdarix.ctsq.model.bean.BookBean
import com.galdarix.ctsq.persistence.AppDataBase
import com.galdarix.ctsq.waitFor
import com.galdarix.ctsq.widget.page.PageView
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import reader.page.CachedPageLoader

/**
 * Each call builds a new repository, but all of them share the given database through its DAOs, so
 * rows one screen writes are seen by the next.
 */
private fun readerRepository(db: AppDataBase) = DatabaseModule().run {
    ReaderRepository(
        HtmlClient(HtmlService()), provideChapterDao(db), provideReadRecordDao(db),
        provideWebLinkCollectDao(db), provideBookDao(db)
    )
}

@RunWith(RobolectricTestRunner::class)
class ReadingScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = DatabaseModule().provideDatabase(app)

    @After
    fun close() = db.close()

    /** Starts A with the extras and vm in its store, where its ViewModelProvider(this).get finds it. */
    private inline fun <reified A : ComponentActivity> start(vm: ViewModel, vararg extras: Pair<String, Any>): A =
        Robolectric.buildActivity(A::class.java, Intent(app, A::class.java).putExtras(bundleOf(*extras))).also {
            // Runs on the built activity before setup creates it. The factory hands back vm for
            // whatever class is asked for, and get stores it under vm's own class. When onCreate
            // later asks for that class, the store already holds this instance and no other is
            // built.
            ViewModelProvider(it.get(), object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <V : ViewModel> create(modelClass: Class<V>) = vm as V
            }).get(vm.javaClass)
        }.setup().get()

    @Test
    fun pageTitleShowsAndCollectThenUnCollectChangesTheTable() {
        val url = "http://127.0.0.1:9/book/1.html"
        val activity = start<BrowserReadingActivity>(
            BrowserReadingViewModel(readerRepository(db)),
            "search_url_extra" to url, "search_content_extra" to "Link name", "web_is_collect_extra" to false
        )
        val web = activity.agentWeb!!.webView
        val title = activity.findViewById<TextView>(R.id.tv_title)
        // Robolectric's shadow only records the URL given to loadUrl. Until the page reports a
        // title, the bar shows the search_content_extra text.
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals("Link name", title.text.toString())
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Chapter One")
        assertEquals("Chapter One", title.text.toString())

        val collect = activity.findViewById<TextView>(R.id.tv_collect)
        val dao = db.webLinkCollectDao()
        collect.performClick()
        // The label changes only after the toggle has run, so the test waits for it before reading
        // the row.
        waitFor { collect.text == activity.getString(R.string.reading_collected) }
        // The saved row takes the title the page last reported, not the "Link name" extra.
        runBlocking { dao.getByUrl(url)!! }.let { assertEquals(1, it.favorite); assertEquals("Chapter One", it.title) }
        collect.performClick()
        waitFor { collect.text == activity.getString(R.string.reading_collect) }
        // Un-collecting keeps the row, since getByUrl still finds it, and sets favorite back to 0.
        assertEquals(0, runBlocking { dao.getByUrl(url)!!.favorite })
    }

    /**
     * Served at /book/. The first chapter list holds only a text item; the second nests the three
     * chapter links, whose relative hrefs the test expects resolved against the book URL.
     */
    private val catalogue = """<div class="middle"><select><option>1</option></select></div>
        <ul class="chapter"><li>新</li></ul><ul class="chapter"><li>最新</li><li>全部<ul>
        <li><a href="1.html">第一章</a></li><li><a href="2.html">第二章</a></li><li><a href="3.html">第三章</a></li>
        </ul></li></ul>"""

    /**
     * Each page links back to the catalogue at /book/ and to chapters n − 1 and n + 1. Its body is
     * two lines split by <br>, which the content view should show joined by a newline.
     */
    private fun chapter(n: Int) = """<div class="mulu"><a href="/book/">目录</a></div>
        <div class="prev"><a href="/book/${n - 1}.html">上</a></div><div class="next"><a href="/book/${n + 1}.html">下</a></div>
        <div class="nr_nr"><div id="nr1">第${n}章正文<br>第二段</div></div>"""

    /** The chapter whose page answers 404, 0 for none. */
    private var gone = 0
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                val n = path.filter { it.isDigit() }.toIntOrNull()
                // The path's digits run together, so "/book/2.html" gives 2 and "/book/" gives
                // null. Only the chapter named by gone answers 404; with gone at 0 every chapter
                // page answers. Any path other than /book/ is served as the chapter its digits
                // number.
                return if (n != null && n == gone) MockResponse().setResponseCode(404)
                else MockResponse().setBody(if (path == "/book/") catalogue else chapter(n!!))
            }
        }
    }

    private fun openWebBook(bookUrl: String) = start<NativeReadingActivity>(
        NativeReadingViewModel(readerRepository(db)),
        NativeReadingActivity.HOST_EXTRA to "新笔趣阁", NativeReadingActivity.URL_EXTRA to bookUrl + "1.html"
    )

    @Test
    fun webBookChaptersAreFetchedCachedAndReadAgainFromTheirFiles() {
        val bookUrl = server.url("/book/").toString()
        val activity = openWebBook(bookUrl)
        val content = activity.findViewById<TextView>(R.id.tv_content)
        val adapter = activity.findViewById<ListView>(R.id.lv_catalogue).adapter as CatalogueAdapter
        fun shows(n: Int, name: String) {
            waitFor { content.text.toString() == "第${n}章正文\n第二段" }
            assertEquals(name, adapter.getItem(adapter.currentPosition).name)
            assertEquals(name, activity.findViewById<TextView>(R.id.tv_title).text.toString())
        }

        shows(1, "第一章")
        assertEquals(listOf("1", "2", "3").map { bookUrl + "$it.html" }, (0 until adapter.count).map { adapter.getItem(it).url })
        // Opening costs three requests, and later counts are taken against this one to see what
        // each move fetched.
        assertEquals(3, server.requestCount)
        activity.findViewById<TextView>(R.id.btn_next).performClick()
        shows(2, "第二章")
        assertEquals(4, server.requestCount)
        activity.findViewById<TextView>(R.id.btn_previous).performClick()
        shows(1, "第一章")
        // Going back costs no request, so chapter 1 is read from its cache, not from the server.
        assertEquals(4, server.requestCount)

        assertEquals(2, runBlocking { db.chapterDao().countCachedChapters(bookUrl) })
        // A new loader over a BookBean holding only the URL still finds the chapter cached. So the
        // cache lives under the book URL, not in the activity's loader.
        val reader = CachedPageLoader(PageView(activity), BookBean().apply { url = bookUrl })
        assertTrue(reader.isChapterCached(adapter.getItem(adapter.currentPosition)))
        // A catalogue not yet drawn into a list has no row to refresh.
        CatalogueAdapter().apply { setChapters(mutableListOf(adapter.getItem(0))) }.refreshChapter(adapter.getItem(0).id)
        server.shutdown()
    }

    @Test
    fun aChapterThatFailedIsFetchedAgainOnTheNextVisit() {
        gone = 2
        val bookUrl = server.url("/book/").toString()
        val activity = openWebBook(bookUrl)
        val content = activity.findViewById<TextView>(R.id.tv_content)
        waitFor { content.text.startsWith("第1章") }
        activity.findViewById<TextView>(R.id.btn_next).performClick()
        waitFor { content.text.toString() == XBQGParse.LOAD_ERROR }
        // The chapter that got a 404 is not counted as cached; only chapter 1 is.
        assertEquals(1, runBlocking { db.chapterDao().countCachedChapters(bookUrl) })

        // Chapter 2 answers again, and leaving and coming back must fetch it anew rather than keep
        // showing the error.
        gone = 0
        activity.findViewById<TextView>(R.id.btn_previous).performClick()
        waitFor { content.text.startsWith("第1章") }
        activity.findViewById<TextView>(R.id.btn_next).performClick()
        waitFor { content.text.toString() == "第2章正文\n第二段" }
        assertEquals(2, runBlocking { db.chapterDao().countCachedChapters(bookUrl) })
        server.shutdown()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text, so a page holds the lines that fit
    fun localBookWithoutChaptersIsOneChapterAndItsPositionIsKept() {
        val file = File(app.filesDir, "novel.txt").apply { writeText((1..100).joinToString("\n") { "line $it" }) }
        // Each call starts a new activity with a new repository over the same database, so the
        // second open sees the read record the first one wrote.
        fun open() = start<NovelReadActivity>(NativeReadingViewModel(readerRepository(db)), NovelReadActivity.PATH_EXTRA to file.path)
            .findViewById<PageView>(R.id.page_view)

        val view = open()
        waitFor { view.pageLoader!!.pages.isNotEmpty() }
        val perPage = view.pageLoader!!.pages[0].size
        assertTrue("$perPage lines fill the screen", perPage > 5)
        // A down and an up at the same instant, 5 px from the right edge and 10 px from the top,
        // make a tap on the right side, which turns to page 1.
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.width - 5f, 10f, 0))
        }
        assertEquals(1, view.pageLoader!!.pagePos)
        val key = UrlHelper.toCacheKey(file.path)
        waitFor { runBlocking { db.readRecordDao().getRecordByMd5(key) }?.pagePos == 1 }

        val again = open()
        waitFor { again.pageLoader!!.pages.isNotEmpty() }
        assertEquals((perPage + 1..2 * perPage).map { "line $it" }, again.pageLoader!!.pages[again.pageLoader!!.pagePos])
    }
}
