package com.galdarix.ctsq.ui.reading

import android.content.Intent
import android.widget.TextView
import app.di2.DatabaseModule
import com.galdarix.ctsq.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowserReadingTest {
    @Test
    fun pageTitleShowsAndCollectThenUnCollectChangesTheTable() {
        val app = RuntimeEnvironment.getApplication()
        val db = DatabaseModule().provideDatabase(app)
        val url = "http://127.0.0.1:9/book/1.html"
        val intent = Intent(app, BrowserReadingActivity::class.java)
            .putExtra("search_url_extra", url).putExtra("search_content_extra", "Link name")
            .putExtra("web_is_collect_extra", false)
        val controller = Robolectric.buildActivity(BrowserReadingActivity::class.java, intent)
        seed(controller.get(), BrowserReadingViewModel(readerRepository(db)))
        val activity = controller.setup().get()
        val web = activity.agentWeb!!.webView
        val title = activity.findViewById<TextView>(R.id.tv_title)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals("Link name", title.text.toString())
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Chapter One")
        assertEquals("Chapter One", title.text.toString())

        val collect = activity.findViewById<TextView>(R.id.tv_collect)
        val dao = db.webLinkCollectDao()
        collect.performClick()
        waitFor { collect.text == activity.getString(R.string.reading_collected) }
        runBlocking { dao.getByUrl(url)!! }.let { assertEquals(1, it.favorite); assertEquals("Chapter One", it.title) }
        collect.performClick()
        waitFor { collect.text == activity.getString(R.string.reading_collect) }
        assertEquals(0, runBlocking { dao.getByUrl(url)!!.favorite })
        db.close()
    }
}
