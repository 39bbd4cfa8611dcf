/*
 * Reads the chapters of a book stored as one local file, where each chapter is the byte range from
 * start to end. loadChapters opens the file, detects its charset and, when the book already lists
 * chapters, publishes them and loads the current one. openReader then copies a chapter's bytes
 * into memory and decodes them with that charset, or with UTF-8 if none was found.
 */
package reader.page

import app.util.FileUtils
import com.galdarix.ctsq.model.bean.BookBean
import com.galdarix.ctsq.model.bean.ChapterBean
import com.galdarix.ctsq.widget.page.PageView
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile

/**
 * 本地书籍加载器
 */
class LocalFilePageLoader(
    pageView: PageView,
    book: BookBean
) : PageLoader(pageView, book) {
    private var charset: String? = null
    private lateinit var bookFile: File

    /**
     * Every chapter lives in the local file, so this reports each one as cached and preloading
     * never needs to fetch it.
     */
    override fun isChapterCached(bean: ChapterBean): Boolean {
        return true
    }

    /**
     * 加载章节
     */
    override fun loadChapters() {
        // 文件
        bookFile = File(book.bookFilePath)
        // 获取文件编码
        charset = FileUtils.getCharset(bookFile.absolutePath)
        if (book.chapters.isNotEmpty()) {
            chapters.clear()
            chapters.addAll(book.chapters)
            isChaptersReady = true

            listener?.onChaptersLoaded(chapters)

            loadCurrent()
        }
    }

    /**
     * 通过RandomAccessFile获取BufferedReader
     */
    override fun openReader(bean: ChapterBean): BufferedReader? {
        return BufferedReader(
            InputStreamReader(
                ByteArrayInputStream(readChapterBytes(bean)),
                charset ?: "UTF-8"
            )
        )
    }

    private fun readChapterBytes(bean: ChapterBean): ByteArray {
        var file: RandomAccessFile? = null

        try {
            file = RandomAccessFile(bookFile, "r")
            file.seek(bean.start.toLong())
            // Example: start 1000 and end 1500 give a 500-byte buffer read from offset 1000.
            val length = (bean.end - bean.start).toInt()
            val chapterBuffer = ByteArray(length)
            file.read(chapterBuffer, 0, length)
            return chapterBuffer
        } catch (e: IOException) {
            e.printStackTrace()
            // An I/O error yields an empty chapter instead of an exception, and finally still
            // closes the file.
            return ByteArray(0)
        } finally {
            file?.close()
        }
    }

    init {
        setPageSize(5)
    }
}
