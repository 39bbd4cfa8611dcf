/*
 * Turns a book into screen pages and keeps the reading position. Subclasses supply the chapter
 * list through loadChapters and each chapter's text through openReader. paginate wraps every line
 * of the current chapter to the view width and groups the lines into pages, and drawPage paints
 * the page at pagePos into a bitmap that PageView shows. next and previous move pagePos, cross
 * into the neighbouring chapter at either end, call the onPageNext or onPagePrevious hooks, and
 * report each new position to the listener.
 */
package reader.page

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import com.galdarix.ctsq.model.bean.BookBean
import com.galdarix.ctsq.model.bean.ChapterBean
import com.galdarix.ctsq.widget.page.PageView
import java.io.BufferedReader

/**
 * Splits the current chapter, read through openReader, into pages of lines that fit the PageView
 * (at least pageSize lines each), and moves through pages and chapters.
 */
abstract class PageLoader(protected val pageView: PageView, protected val book: BookBean) {
    interface Listener {
        fun onChaptersLoaded(chapters: List<ChapterBean>)
        fun onPreloadChapters(chapters: List<ChapterBean>)
        fun onPageChanged(chapterIndex: Int, pagePos: Int) {}
    }

    val chapters: MutableList<ChapterBean> = ArrayList()
    var isChaptersReady = false
    var listener: Listener? = null
    /** 1: preload both neighbours on every chapter event; 2: only in the turning direction. */
    var rollAnimationMode = 1
    var currentChapterIndex = 0
    var pagePos = 0
    var pages: List<List<String>> = emptyList()
        private set
    /**
     * The chapter the pages were last built for. It stays -1 until the first paginate, which keeps
     * onSizeChanged from paging before any chapter has loaded.
     */
    private var loadedIndex = -1
    private var pageSize = 0
    /**
     * A 16 dp border on every side, in pixels.
     */
    private val margin = (16 * pageView.resources.displayMetrics.density).toInt()
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = 18 * pageView.resources.displayMetrics.scaledDensity
    }

    init {
        // The view holds one loader, so it serves whichever loader was built on it last.
        pageView.pageLoader = this
    }

    abstract fun isChapterCached(bean: ChapterBean): Boolean
    abstract fun loadChapters()
    abstract fun openReader(bean: ChapterBean): BufferedReader?
    open fun onPageStart() {}
    open fun onPageNext() {}
    open fun onPagePrevious() {}

    /** The fewest lines a page holds; a page holds more when more fit the view's height. */
    fun setPageSize(size: Int) {
        pageSize = size
    }

    /**
     * False while the chapter index is out of range or openReader gives null, since paginate then
     * builds no pages.
     */
    fun isCurrentLoaded() = loadedIndex == currentChapterIndex && pages.isNotEmpty()

    /** Pages the current chapter again and shows the page at pagePos. */
    fun loadCurrent() {
        // The hook runs before the chapter is read; the page is then drawn and the position
        // reported.
        onPageStart()
        paginate()
        pageView.drawCurrentPage()
        listener?.onPageChanged(currentChapterIndex, pagePos)
    }

    fun skipToChapter(index: Int, page: Int = 0) {
        currentChapterIndex = index
        pagePos = page
        loadCurrent()
    }

    fun next(): Boolean {
        // Within a chapter only pagePos moves; the caller draws the page.
        if (pagePos < pages.size - 1) {
            pagePos++
        } else if (currentChapterIndex < chapters.size - 1) {
            currentChapterIndex++
            pagePos = 0
            // The pages are rebuilt for the new chapter before the hook runs.
            paginate()
            onPageNext()
        } else {
            // At the last page of the last chapter nothing changes and no position is reported.
            return false
        }
        listener?.onPageChanged(currentChapterIndex, pagePos)
        return true
    }

    fun previous(): Boolean {
        if (pagePos > 0) {
            pagePos--
        } else if (currentChapterIndex > 0) {
            currentChapterIndex--
            pagePos = Int.MAX_VALUE
            paginate()
            onPagePrevious()
        } else {
            return false
        }
        listener?.onPageChanged(currentChapterIndex, pagePos)
        return true
    }

    /** The view's size changed: the loaded chapter is paged again. */
    fun onSizeChanged() {
        // Before anything has been paged there is nothing to redo, so a size change is ignored.
        if (loadedIndex >= 0) {
            paginate()
            pageView.drawCurrentPage()
        }
    }

    fun drawPage(bitmap: Bitmap) {
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // Without pages, the page shows only the chapter name, or stays blank when no such chapter
        // exists.
        val lines = pages.getOrNull(pagePos) ?: listOfNotNull(chapters.getOrNull(currentChapterIndex)?.name)
        // ascent is negative, so the first baseline sits one ascent below the top margin.
        var y = margin - textPaint.ascent()
        for (line in lines) {
            canvas.drawText(line, margin.toFloat(), y, textPaint)
            y += textPaint.fontSpacing
        }
    }

    private fun paginate() {
        val bean = chapters.getOrNull(currentChapterIndex)
        val lines = ArrayList<String>()
        bean?.let { openReader(it) }?.use { r -> r.lineSequence().forEach { wrap(it, lines) } }
        // Lines per page is the largest of 1, pageSize and the number that fits between the
        // margins. For example, height 1000, margin 40 and fontSpacing 46 fit 20 lines, and a
        // pageSize of 25 raises that to 25.
        val perPage = maxOf(1, pageSize, ((pageView.height - 2 * margin) / textPaint.fontSpacing).toInt())
        pages = lines.chunked(perPage)
        loadedIndex = currentChapterIndex
        // Keeps pagePos on an existing page, or at 0 when the chapter has no pages.
        pagePos = pagePos.coerceIn(0, maxOf(0, pages.size - 1))
    }

    private fun wrap(paragraph: String, out: MutableList<String>) {
        // The width is the view minus both margins; when it is zero or less, as before layout, the
        // paragraph stays one unbroken line.
        val width = pageView.width - 2 * margin
        var start = 0
        var w = 0f
        if (width > 0) for (i in paragraph.indices) {
            val cw = textPaint.measureText(paragraph, i, i + 1)
            // Breaks before the character that would overflow, but never leaves a line empty, so a
            // single character wider than the page still gets a line of its own.
            if (w + cw > width && i > start) {
                out.add(paragraph.substring(start, i))
                start = i
                w = 0f
            }
            w += cw
        }
        // The rest always becomes a line, so an empty paragraph becomes an empty line and blank
        // lines are kept.
        out.add(paragraph.substring(start))
    }
}
