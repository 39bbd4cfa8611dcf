/*
 * Serves a web book chapter by chapter. open resolves the catalogue from a chapter page and jumps
 * into it; when the page is not listed, it shows that page alone together with its previous and
 * next links. show, next and previous then move by catalogue index. readChapter is the one path to
 * chapter text, used by show and cacheChapters, and it always tries the cache file before the
 * network. loadBook and saveReadRecord work on stored books and read records through callbacks
 * rather than LiveData.
 */
package com.galdarix.ctsq.ui.reading

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.novel.webpage.parse.XBQGParse
import app.repository.ReaderRepository
import app.util.CacheFileUtils
import app.util.TextCleaner
import app.util.UrlHelper
import com.galdarix.ctsq.model.bean.BookBean
import com.galdarix.ctsq.model.bean.ChapterBean
import com.galdarix.ctsq.model.bean.ReadRecordBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

/**
 * A web book read through the site parsers: the chapter page's links lead to the catalogue, whose
 * chapters are read from their cache files or fetched and cached (file plus cached_chapters row).
 */
class NativeReadingViewModel(private val repository: ReaderRepository) : ViewModel() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * The site key of the last open, used by show and by next and previous for pages outside the
     * catalogue.
     */
    private var host = ""
    /** The previous and next links of a page whose chapter is not in the catalogue. */
    private var links: Pair<String, String>? = null
    val chapters = MutableLiveData<List<ChapterBean>>(emptyList())
    /**
     * -1 while a page outside the catalogue is shown; next and previous test it to choose between
     * index steps and the stored links.
     */
    val currentIndex = MutableLiveData(-1)
    val title = MutableLiveData<String>()
    val content = MutableLiveData<String>()

    /** Opens the chapter page at url of a site the HtmlClient knows as host. */
    fun open(host: String, url: String) {
        this.host = host
        scope.launch {
            val info = repository.getWebpageBookInfo(host, url)
            val list = if (info == null || info.catalogueUrl.isEmpty()) emptyList() else {
                // Relative catalogue paths resolve against the chapter page's address, the way a
                // link on that page would.
                val catalogue = URL(URL(url), info.catalogueUrl).toString()
                repository.getChapterList(host, catalogue, catalogue)
            }
            chapters.value = list
            val index = list.indexOfFirst { it.url == url }
            if (index >= 0) show(index) else {
                links = info?.let { URL(URL(url), it.previousUrl).toString() to URL(URL(url), it.nextUrl).toString() }
                currentIndex.value = -1
                title.value = url
                // The page's own parsed content is preferred; only when it is empty is the text
                // fetched again and cleaned.
                content.value = info?.content?.takeIf { it.isNotEmpty() }
                    ?: TextCleaner.clean(repository.getChapterContent(host, url) ?: "") ?: ""
            }
        }
    }

    fun next() {
        val index = currentIndex.value ?: -1
        // At the last chapter show(index + 1) finds nothing and returns, so next does nothing.
        if (index >= 0) show(index + 1) else links?.let { open(host, it.second) }
    }

    fun previous() {
        val index = currentIndex.value ?: -1
        if (index >= 0) show(index - 1) else links?.let { open(host, it.first) }
    }

    fun show(index: Int) {
        val chapter = chapters.value?.getOrNull(index) ?: return
        scope.launch {
            // If the text cannot be had, index, title and content all stay as they were.
            val text = readChapter(host, chapter) ?: return@launch
            currentIndex.value = index
            title.value = chapter.name
            content.value = text
        }
    }

    /** The chapter's text from its cache file, else fetched from host and cached (its error text is not); null when it cannot be had. */
    suspend fun readChapter(host: String, chapter: ChapterBean): String? {
        val folder = UrlHelper.toCacheKey(chapter.bookUrl)
        if (CacheFileUtils.isFileExists(folder, chapter.name)) {
            return withContext(Dispatchers.IO) { CacheFileUtils.getCacheFile(folder, chapter.name)?.readText() }
        }
        val text = TextCleaner.clean(repository.getChapterContent(host, chapter.url) ?: "")
        if (text.isNullOrBlank()) return null
        if (text == XBQGParse.LOAD_ERROR) return text // shown, but not cached, so the next visit fetches it again
        withContext(Dispatchers.IO) {
            // Parent folders are made first; the cached_chapters row is saved only after this
            // write returns.
            CacheFileUtils.getCacheFile(folder, chapter.name)?.apply { parentFile?.mkdirs() }?.writeText(text)
        }
        repository.saveChapter(chapter)
        return text
    }

    /** Fetches and caches the chapters not cached yet, each through its own site, then runs done. */
    fun cacheChapters(list: List<ChapterBean>, done: () -> Unit) {
        scope.launch {
            // Runs one chapter at a time; chapters already cached are read back from their files
            // rather than fetched.
            list.forEach { readChapter(it.shopName ?: host, it) }
            done()
        }
    }

    /**
     * The book's stored chapters (a local file without any is one chapter spanning the file) and
     * its read record under key.
     */
    fun loadBook(book: BookBean, key: String, done: (List<ChapterBean>, ReadRecordBean?) -> Unit) {
        scope.launch {
            val path = book.bookFilePath
            var list = repository.getCachedChapters(path ?: book.url ?: "")
            // A local file with no cached chapters yields one chapter named after the book, or
            // after the file when the book has no name, ending at the file's length in bytes.
            if (list.isEmpty() && path != null) {
                list = listOf(ChapterBean(path, path, 0, book.name ?: File(path).name, end = File(path).length()))
            }
            done(list, repository.getReadRecord(key))
        }
    }

    fun saveReadRecord(record: ReadRecordBean) {
        scope.launch { repository.saveReadRecord(record) }
    }

    override fun onCleared() = scope.cancel()
}
