package com.galdarix.ctsq.ui.reading

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import app.di2.DatabaseModule
import app.util.UrlHelper
import com.galdarix.ctsq.R
import com.galdarix.ctsq.widget.page.PageView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NovelReadTest {
    @Test
    fun localBookWithoutChaptersIsOneChapterAndItsPositionIsKept() {
        val app = RuntimeEnvironment.getApplication()
        val db = DatabaseModule().provideDatabase(app)
        val file = File(app.filesDir, "novel.txt").apply { writeText((1..12).joinToString("\n") { "line $it" }) }
        val intent = Intent(app, NovelReadActivity::class.java).putExtra(NovelReadActivity.PATH_EXTRA, file.path)
        fun open() = Robolectric.buildActivity(NovelReadActivity::class.java, intent).also {
            seed(it.get(), NativeReadingViewModel(readerRepository(db)))
        }.setup().get().findViewById<PageView>(R.id.page_view)

        val view = open()
        waitFor { view.pageLoader!!.pages.isNotEmpty() }
        assertEquals(listOf(5, 5, 2), view.pageLoader!!.pages.map { it.size })
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.width - 5f, 10f, 0))
        }
        assertEquals(1, view.pageLoader!!.pagePos)
        val key = UrlHelper.toCacheKey(file.path)
        waitFor { runBlocking { db.readRecordDao().getRecordByMd5(key) }?.pagePos == 1 }

        val again = open()
        waitFor { again.pageLoader!!.pages.isNotEmpty() }
        assertEquals(listOf("line 6", "line 7", "line 8", "line 9", "line 10"), again.pageLoader!!.pages[again.pageLoader!!.pagePos])
        db.close()
    }
}
