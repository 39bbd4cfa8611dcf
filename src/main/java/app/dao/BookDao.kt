/*
 * Room queries over the my_shelf table that return favorite books, either all of them or only
 * those whose name contains the given text.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import com.galdarix.ctsq.model.bean.BookBean

@Dao
interface BookDao: BaseDao<BookBean> {

    @Query("SELECT * FROM my_shelf WHERE `favorite`== 1")
    suspend fun getFavorites(): List<BookBean>?

    @Query("SELECT * FROM my_shelf WHERE `favorite`== 1 and name LIKE '%' || :bookName || '%'")
    suspend fun searchFavorites(bookName: String):List<BookBean>

}
