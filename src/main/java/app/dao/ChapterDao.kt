/*
 * Room queries over cached_chapters that read one chapter's stored content by url, page through a
 * book's chapters in index order, and count how many are cached for a book.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import com.galdarix.ctsq.model.bean.ChapterBean

@Dao
interface ChapterDao : BaseDao<ChapterBean> {

    @Query("SELECT content FROM cached_chapters WHERE url=:url")
    suspend fun getContent(url: String): String?

    @Query("SELECT * FROM cached_chapters WHERE bookUrl=:bookUrl AND `index`>=:start ORDER BY `index` ASC LIMIT :limit")
    suspend fun getChapters(bookUrl: String, start: Int, limit: Int): List<ChapterBean>?

    @Query("SELECT count(*) FROM cached_chapters WHERE bookUrl=:bookUrl")
    suspend fun countCachedChapters(bookUrl: String): Int

}
