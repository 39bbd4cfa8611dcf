/*
 * Looks up the saved reading record for a book by its bookMd5 key, returning null when there is
 * none.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import com.galdarix.ctsq.model.bean.ReadRecordBean

@Dao
interface ReadRecordDao: BaseDao<ReadRecordBean> {

    @Query("SELECT * FROM my_read_records WHERE `bookMd5`== :bookMd5")
    suspend fun getRecordByMd5(bookMd5: String): ReadRecordBean?

}
