/*
 * Room access to saved web links in web_link_collect that lists favorites or all rows, or finds
 * one link by its exact url and returns null if absent.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import com.galdarix.ctsq.model.bean.WebLinkCollectBean

/**
 * 网址收藏
 */

@Dao
interface WebLinkDao: BaseDao<WebLinkCollectBean> {
    @Query("SELECT * FROM web_link_collect WHERE `favorite`==1")
    suspend fun getFavoriteLinks(): List<WebLinkCollectBean>?

    @Query("SELECT * FROM web_link_collect")
    suspend fun getAllLinks(): List<WebLinkCollectBean>?

    @Query("SELECT * FROM web_link_collect WHERE url = :webLink")
    suspend fun getByUrl(webLink: String): WebLinkCollectBean?

}
