/*
 * Room entity for one shelf book. An id of 0 lets Room assign the next key on insert, and the url,
 * shop name and optional local file path decide how the book is opened.
 */
package com.galdarix.ctsq.model.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/** A book on the shelf (table my_shelf); `chapters` is not stored. */
@Entity(tableName = "my_shelf")
class BookBean {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var name: String? = null
    var url: String? = null
    var category: String? = null
    var status: String? = null
    var cover: String? = null
    var author: String? = null
    var desc: String? = null
    var shopName: String? = null
    var chaptersUrl: String? = null
    var charCount: Int = 0
    var chapterCount: Int = 0
    var favorite: Int = 0
    var updateDate: String? = null
    /**
     * A non-empty path makes the book readable offline (see ShelfViewModel.checkReadableOffline).
     */
    var bookFilePath: String? = null

    @Ignore
    var chapters: List<ChapterBean> = ArrayList()
}
