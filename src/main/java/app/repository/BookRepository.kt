package app.repository

import app.dao.BookDao
import app.dao.ChapterDao
import app.dao.ReadRecordDao

/**
 * The shelf's data: books, cached chapters and read records; no network.
 */
class BookRepository(
    private val bookDao: BookDao,
    private val chapterDao: ChapterDao,
    private val readRecordDao: ReadRecordDao
)
