package app.repository

import app.dao.BookDao
import app.dao.ChapterDao
import app.dao.ReadRecordDao
import com.galdarix.ctsq.model.bean.BookBean

/**
 * The shelf's data: books, cached chapters and read records; no network.
 */
class BookRepository(
    private val bookDao: BookDao,
    private val chapterDao: ChapterDao,
    private val readRecordDao: ReadRecordDao
) {
    suspend fun getFavorites(): List<BookBean> = bookDao.getFavorites().orEmpty()

    suspend fun searchFavorites(name: String): List<BookBean> = bookDao.searchFavorites(name)

    suspend fun deleteBooks(books: List<BookBean>) = books.forEach { bookDao.delete(it) }

    suspend fun countCachedChapters(bookUrl: String): Int = chapterDao.countCachedChapters(bookUrl)
}
