package com.galdarix.ctsq.ui.reading

import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import app.di2.DatabaseModule
import app.reading.catalogue.CatalogueAdapter
import com.galdarix.ctsq.R
import com.galdarix.ctsq.model.bean.BookBean
import com.galdarix.ctsq.widget.page.PageView
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import reader.page.CachedPageLoader

@RunWith(RobolectricTestRunner::class)
class NativeReadingTest {
    private val catalogue = """<div class="middle"><select><option>1</option></select></div>
        <ul class="chapter"><li>新</li></ul><ul class="chapter"><li>最新</li><li><a href="">全部</a><ul>
        <li><a href="1.html">第一章</a></li><li><a href="2.html">第二章</a></li><li><a href="3.html">第三章</a></li>
        </ul></li></ul>"""

    private fun chapter(n: Int) = """<div class="mulu"><a href="/book/">目录</a></div>
        <div class="prev"><a href="/book/${n - 1}.html">上</a></div><div class="next"><a href="/book/${n + 1}.html">下</a></div>
        <div class="nr_nr"><div id="nr1">第${n}章正文<br>第二段</div></div>"""

    @Test
    fun webBookChaptersAreFetchedCachedAndReadAgainFromTheirFiles() {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                return MockResponse().setBody(if (path == "/book/") catalogue else chapter(path.filter { it.isDigit() }.toInt()))
            }
        }
        server.start()
        val app = RuntimeEnvironment.getApplication()
        val db = DatabaseModule().provideDatabase(app)
        val bookUrl = server.url("/book/").toString()
        val intent = Intent(app, NativeReadingActivity::class.java)
            .putExtra(NativeReadingActivity.HOST_EXTRA, "新笔趣阁").putExtra(NativeReadingActivity.URL_EXTRA, bookUrl + "1.html")
        val controller = Robolectric.buildActivity(NativeReadingActivity::class.java, intent)
        seed(controller.get(), NativeReadingViewModel(readerRepository(db)))
        val activity = controller.setup().get()
        val content = activity.findViewById<TextView>(R.id.tv_content)
        val adapter = activity.findViewById<ListView>(R.id.lv_catalogue).adapter as CatalogueAdapter
        fun shows(n: Int, name: String) {
            waitFor { content.text.toString() == "第${n}章正文\n第二段" }
            assertEquals(name, adapter.getItem(adapter.currentPosition).name)
            assertEquals(name, activity.findViewById<TextView>(R.id.tv_title).text.toString())
        }

        shows(1, "第一章")
        assertEquals(bookUrl + "3.html", adapter.getItem(adapter.count - 1).url)
        assertEquals(3, server.requestCount)
        activity.findViewById<TextView>(R.id.btn_next).performClick()
        shows(2, "第二章")
        assertEquals(4, server.requestCount)
        activity.findViewById<TextView>(R.id.btn_previous).performClick()
        shows(1, "第一章")
        assertEquals(4, server.requestCount)

        assertEquals(2, runBlocking { db.chapterDao().countCachedChapters(bookUrl) })
        val reader = CachedPageLoader(PageView(activity), BookBean().apply { url = bookUrl })
        assertTrue(reader.isChapterCached(adapter.getItem(adapter.currentPosition)))
        db.close()
        server.shutdown()
    }
}
