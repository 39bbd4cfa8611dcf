package app.repository

import app.dao.BookDao
import app.dao.ChapterDao
import app.dao.ReadRecordDao
import app.dao.WebLinkDao
import app.webpage.HtmlClient

/**
 * Reading data: web books through the HtmlClient, and all four tables.
 */
class ReaderRepository(
    private val htmlClient: HtmlClient,
    private val chapterDao: ChapterDao,
    private val readRecordDao: ReadRecordDao,
    private val webLinkCollectDao: WebLinkDao,
    private val bookDao: BookDao
)
