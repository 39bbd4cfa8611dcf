/*
 * Loads an online book's chapters from files already cached under the book's URL, and asks the
 * listener to fetch nearby chapters that are not cached yet. loadChapters copies the book's
 * chapter list, marks it ready, notifies the listener and loads the current chapter; openReader
 * then reads that chapter's cache file. The page-turn hooks pick a preload window by
 * rollAnimationMode: mode 1 preloads around the current chapter, and mode 2 preloads ahead or
 * behind in the direction of the turn.
 */
package reader.page

import app.util.CacheFileUtils
import app.util.UrlHelper
import com.galdarix.ctsq.model.bean.BookBean
import com.galdarix.ctsq.model.bean.ChapterBean
import com.galdarix.ctsq.widget.page.PageView
import java.io.BufferedReader
import java.io.FileReader

/**
 * 缓存章节加载器
 */
class CachedPageLoader(
    pageView: PageView,
    book: BookBean
) : PageLoader(pageView, book) {

    /**
     * 判断章节是否已经缓存
     */
    override fun isChapterCached(
        bean: ChapterBean
    ): Boolean {
        return CacheFileUtils.isFileExists(
            UrlHelper.toCacheKey(book.url),
            bean.name
        )
    }

    override fun onPageStart() {
        if (rollAnimationMode == 1) {
            preloadAround()
        }
    }

    override fun onPageNext() {
        if (rollAnimationMode == 2) {
            preloadNext()
        } else if (rollAnimationMode == 1) {
            preloadAround()
        }
    }

    override fun onPagePrevious() {
        if (rollAnimationMode == 2) {
            preloadPrevious()
        } else if (rollAnimationMode == 1) {
            preloadAround()
        }
    }

    /**
     * 加载章节
     */
    override fun loadChapters() {
        // An empty chapter list leaves the loader as it was: not ready, and no callback fires.
        if (book.chapters.isEmpty()) return

        chapters.clear()
        chapters.addAll(book.chapters)

        isChaptersReady = true

        listener?.onChaptersLoaded(chapters)

        if (!isCurrentLoaded()) loadCurrent()
    }

    /**
     * 打开指定章节
     */
    override fun openReader(bean: ChapterBean): BufferedReader? {
        // The chapter's cache file in book.url's folder, the one isChapterCached checks.
        val file = CacheFileUtils.getCacheFile(UrlHelper.toCacheKey(book.url), bean.name)
        // 如果文件不存在返回空
        if (file == null || !file.exists()) return null
        // The returned reader keeps the file open until the caller closes it.
        return BufferedReader(FileReader(file))
    }

    /**
     * 预加载附近章节
     */
    private fun preloadAround() {
        if (listener == null) return

        // 上一章章节和下一章节
        var prev = currentChapterIndex
        // With 10 chapters and the current index at 4, the window is 3..5; at index 9, next is
        // held at 9, and at index 0, prev stays 0.
        var next = currentChapterIndex

        // 判断范围
        if (next < chapters.size) {
            ++next
            if (next >= chapters.size) next = chapters.size - 1
        }
        if (prev != 0) {
            --prev
            if (prev < 0) prev = 0
        }

        // 预加载
        preloadRange(prev, next)
    }

    /**
     * 预加载后几章
     */
    private fun preloadNext() {

        if (listener == null) return
        // At index 4 of 10 this asks for chapters 5 and 6; at index 8, end is 10 and is clamped to
        // 9.
        val nextChapter = currentChapterIndex + 1
        val end = nextChapter + 1

        // 已经是最后一章则不用预加载
        if (nextChapter >= chapters.size) return

        preloadRange(nextChapter, if (end > chapters.size) chapters.size - 1 else end)
    }

    /**
     * 预加载前几章
     */
    private fun preloadPrevious() {
        if (listener == null) {
            return
        }
        val nowChapter = currentChapterIndex
        // At index 4 this covers 2..4, which includes the current chapter; at index 1, start is
        // clamped to 0.
        val start = nowChapter - 2
        preloadRange(if (start < 0) 0 else start, nowChapter)
    }

    /**
     * 预加载章节范围
     */
    private fun preloadRange(
        start: Int,
        end: Int
    ) {
        var startIndex = start
        var endIndex = end
        // Clamps again so callers may pass out-of-range bounds; an empty chapter list gives
        // endIndex -1, so the loop never runs.
        if (startIndex < 0) startIndex = 0
        if (endIndex >= chapters.size) {
            endIndex = chapters.size - 1
        }
        val beans = ArrayList<ChapterBean>()

        var i = startIndex
        while (i <= endIndex) {
            if (!isChapterCached(chapters[i])) {
                beans.add(chapters[i])
            }
            ++i
        }

        // The listener hears only about uncached chapters, and not at all when every chapter in
        // range is cached.
        if (beans.isNotEmpty()) {
            listener?.onPreloadChapters(beans)
        }
    }
}
