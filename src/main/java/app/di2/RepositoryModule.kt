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
     * 书籍仓库实例
     */
    fun provideBookRepository(
        htmlClient: HtmlClient,
        chapterDao: ChapterDao,
        readRecordDao: ReadRecordDao,
        webLinkCollectDao: WebLinkDao,
        bookDao: BookDao
    ): BookRepository {
        return BookRepository(
            htmlClient = htmlClient,
            chapterDao = chapterDao,
            readRecordDao = readRecordDao,
            webLinkCollectDao = webLinkCollectDao,
            bookDao = bookDao
        )
    }

    /**
     * 阅读仓库实例
     */
    fun provideReaderRepository(
        bookDao: BookDao,
        chapterDao: ChapterDao,
        readRecordDao: ReadRecordDao
    ): ReaderRepository {
        return ReaderRepository(bookDao, chapterDao, readRecordDao)
    }

}
