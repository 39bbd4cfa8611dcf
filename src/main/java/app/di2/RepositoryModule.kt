/*
 * Builds the two repositories from an HtmlClient and the DAOs that DatabaseModule provides.
 * ReaderRepository gets the client plus all four DAOs, BookRepository only the book, chapter and
 * read-record DAOs. Each call creates a new repository, so sharing one is up to the caller.
 */
package app.di2

import app.dao.BookDao
import app.dao.ChapterDao
import app.dao.ReadRecordDao
import app.dao.WebLinkDao
import app.repository.BookRepository
import app.repository.ReaderRepository
import app.webpage.HtmlClient

/**
 * 提供仓库实例
 */
object RepositoryModule {


    /**
     * 阅读仓库实例
     */
    fun provideReaderRepository(
        htmlClient: HtmlClient,
        chapterDao: ChapterDao,
        readRecordDao: ReadRecordDao,
        webLinkCollectDao: WebLinkDao,
        bookDao: BookDao
    ): ReaderRepository {
        return ReaderRepository(
            htmlClient = htmlClient,
            chapterDao = chapterDao,
            readRecordDao = readRecordDao,
            webLinkCollectDao = webLinkCollectDao,
            bookDao = bookDao
        )
    }

    /**
     * 书籍仓库实例
     */
    fun provideBookRepository(
        bookDao: BookDao,
        chapterDao: ChapterDao,
        readRecordDao: ReadRecordDao
    ): BookRepository {
        // Arguments are positional here, so their order must match BookRepository's constructor.
        return BookRepository(bookDao, chapterDao, readRecordDao)
    }

}
