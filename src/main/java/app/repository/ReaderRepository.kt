package app.repository

import app.dao.BookDao
import app.dao.ChapterDao
import app.dao.ReadRecordDao
import app.dao.WebLinkDao
import app.webpage.HtmlClient
import com.galdarix.ctsq.model.bean.ChapterBean
import com.galdarix.ctsq.model.bean.ReadRecordBean
import com.galdarix.ctsq.model.bean.WebLinkCollectBean

/**
 * The readers' data: web pages through the HtmlClient's site parsers, cached chapters, read
 * records, collected links and the shelf's books.
 */
class ReaderRepository(
    private val htmlClient: HtmlClient,
    private val chapterDao: ChapterDao,
    private val readRecordDao: ReadRecordDao,
    private val webLinkCollectDao: WebLinkDao,
    private val bookDao: BookDao
) {
    suspend fun getWebpageBookInfo(host: String, url: String) = htmlClient.getWebpageBookInfo(host, url)

    suspend fun getChapterList(host: String, bookUrl: String, listUrl: String) =
        htmlClient.getChapterList(host, bookUrl, listUrl, 0, Int.MAX_VALUE)

    suspend fun getChapterContent(host: String, url: String) = htmlClient.getChapterContent(host, url)

    suspend fun saveChapter(chapter: ChapterBean) = chapterDao.insert(chapter)

    suspend fun getCachedChapters(bookUrl: String) = chapterDao.getChapters(bookUrl, 0, Int.MAX_VALUE) ?: emptyList()

    suspend fun getReadRecord(bookMd5: String) = readRecordDao.getRecordByMd5(bookMd5)

    suspend fun saveReadRecord(record: ReadRecordBean) = readRecordDao.insert(record)

    /** Stores the link as collected (favorite 1), keeping its description when it is already there. */
    suspend fun collectLink(url: String, title: String?) {
        val old = webLinkCollectDao.getByUrl(url)
        webLinkCollectDao.insert(old?.copy(title = title ?: old.title, favorite = 1) ?: WebLinkCollectBean(url, title, favorite = 1))
    }

    /** Keeps the link's row with favorite 0. */
    suspend fun unCollectLink(url: String) {
        webLinkCollectDao.getByUrl(url)?.let { webLinkCollectDao.update(it.copy(favorite = 0)) }
    }

    suspend fun getFavoriteLinks(): List<WebLinkCollectBean> = webLinkCollectDao.getFavoriteLinks().orEmpty()

    suspend fun deleteLinks(links: List<WebLinkCollectBean>) = links.forEach { webLinkCollectDao.delete(it) }
}
