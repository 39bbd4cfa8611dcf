/*
 * Exercises the page loaders on a PageView laid out at 4000 × 4000 with no activity. localPages
 * writes text in a charset, cuts it into two chapters by byte offsets and walks every page forward
 * and back. cachedLoader builds a web book whose chapter files are read from the cache folder,
 * while the listener logs which chapter indexes each call asks to preload.
 */
package reader.page

import app.di.AppPaths
import app.util.UrlHelper
import com.galdarix.ctsq.model.bean.BookBean
import com.galdarix.ctsq.model.bean.ChapterBean
import com.galdarix.ctsq.widget.page.PageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.charset.Charset

@RunWith(RobolectricTestRunner::class)
class PageLoaderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val preloaded = ArrayList<List<Int>>()
    private val listener = object : PageLoader.Listener {
        override fun onChaptersLoaded(chapters: List<ChapterBean>) {}
        override fun onPreloadChapters(chapters: List<ChapterBean>) {
            preloaded.add(chapters.map { it.index })
        }
    }

    /**
     * Without a layout, the view has no size to fit lines into.
     */
    private fun pageView() = PageView(app).apply { layout(0, 0, 4000, 4000) }

    /** The pages of text stored in charset as two chapters split before 第二章, walked forward then back. */
    private fun localPages(text: String, charset: String): List<String> {
        val bytes = { t: String -> t.toByteArray(Charset.forName(charset)) }
        val file = File(app.filesDir, "book-$charset.txt").apply { writeBytes(bytes(text)) }
        // The cut is a byte count, so it differs per charset. Each "第n行文字" line plus its newline
        // is 14 bytes in UTF-8 and 10 in GBK, putting the cut at 98 and 70.
        val split = bytes(text.substringBefore("第二章")).size.toLong()
        val book = BookBean().apply {
            bookFilePath = file.path
            chapters = listOf(
                ChapterBean("a", file.path, 0, "one", start = 0, end = split),
                ChapterBean("b", file.path, 1, "two", start = split, end = file.length())
            )
        }
        val loader = LocalFilePageLoader(pageView(), book)
        loader.loadChapters()
        val pages = ArrayList<String>()
        // Records the first page, then one more after each successful next; the loop ends when
        // next gives false on the last page of chapter 2.
        do pages.add(loader.pages[loader.pagePos].joinToString("|")) while (loader.next())
        while (loader.previous()) Unit
        assertEquals(0 to 0, loader.currentChapterIndex to loader.pagePos)
        return pages
    }

    @Test
    fun localFilesArePagedByByteRangesInTheirCharset() {
        val lines = (1..7).map { "第${it}行文字" }
        val text = lines.joinToString("\n") + "\n" + "第二章\n正文"
        // The view fits more than the loader's fewest 5 lines, so the first chapter is one page.
        val expected = listOf(lines.joinToString("|"), "第二章|正文")
        // Equal pages from both files show each byte range is read in that file's charset.
        assertEquals(expected, localPages(text, "UTF-8"))
        assertEquals(expected, localPages(text, "GBK"))
    }

    @Test
    fun missingLocalFileOpensOnAnEmptyPage() {
        val path = File(app.filesDir, "gone.txt").path
        val book = BookBean().apply { bookFilePath = path; chapters = listOf(ChapterBean(path, path, 0, "gone")) }
        val loader = LocalFilePageLoader(pageView(), book).apply { loadChapters() }
        // A missing file gives no pages rather than an error.
        assertEquals(emptyList<List<String>>(), loader.pages)
    }

    private fun cachedLoader(count: Int): CachedPageLoader {
        val book = BookBean().apply {
            url = "http://127.0.0.1:9/book/"
            chapters = (0 until count).map { ChapterBean("u$it", url!!, it, "ch$it") }
        }
        return CachedPageLoader(pageView(), book).also { it.listener = listener; it.loadChapters() }
    }

    @Test
    fun cachedChapterIsReadFromItsFileAndNotPreloaded() {
        val loader = cachedLoader(3)
        preloaded.clear()
        // The chapter file sits under the cache key of the book URL and is named by the chapter's
        // title, here ch1.
        val file = File(AppPaths.cachePath + UrlHelper.toCacheKey("http://127.0.0.1:9/book/") + "/ch1.zlj")
        file.apply { parentFile!!.mkdirs() }.writeText("cached text\nsecond line")
        loader.skipToChapter(1)
        // Skipping to chapter 1 asks for its neighbours 0 and 2 but not for chapter 1, whose file
        // is already there.
        assertEquals(listOf(listOf(0, 2)), preloaded)
        assertEquals(listOf("cached text", "second line"), loader.pages.flatten())
        file.delete()
    }

    @Test
    fun preloadRangesFollowTheRollMode() {
        val loader = cachedLoader(10)
        // For chapters 0, 5 and 9 in turn, sets the mode and current chapter, runs the event and
        // gathers every index asked for.
        fun ranges(mode: Int, event: CachedPageLoader.() -> Unit) = listOf(0, 5, 9).map { index ->
            preloaded.clear()
            loader.rollAnimationMode = mode
            loader.currentChapterIndex = index
            loader.event()
            preloaded.flatten()
        }
        // Mode 1 asks for the current chapter and one on each side, cut off at 0 and 9.
        val around = listOf(listOf(0, 1), listOf(4, 5, 6), listOf(8, 9))
        assertEquals(around, ranges(1) { onPageStart() })
        assertEquals(around, ranges(1) { onPageNext() })
        assertEquals(around, ranges(1) { onPagePrevious() })
        assertEquals(List(3) { listOf<Int>() }, ranges(2) { onPageStart() })
        // In mode 2, onPageNext asks for the two chapters ahead (none from 9), onPagePrevious for
        // the two behind plus the current one, and onPageStart for nothing. Mode 0 never preloads.
        assertEquals(listOf(listOf(1, 2), listOf(6, 7), listOf()), ranges(2) { onPageNext() })
        assertEquals(listOf(listOf(0), listOf(3, 4, 5), listOf(7, 8, 9)), ranges(2) { onPagePrevious() })
        assertEquals(List(3) { listOf<Int>() }, ranges(0) { onPageStart(); onPageNext(); onPagePrevious() })
    }
}
