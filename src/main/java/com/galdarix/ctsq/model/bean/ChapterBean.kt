package com.galdarix.ctsq.model.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A chapter of a web book (table cached_chapters); start/end are byte offsets in a local file. */
@Entity(tableName = "cached_chapters")
data class ChapterBean(
    @PrimaryKey val url: String,
    val bookUrl: String,
    val index: Int,
    val name: String,
    val shopName: String? = null,
    val content: String? = null,
    val id: Int = 0,
    val start: Long = 0,
    val end: Long = 0
)
