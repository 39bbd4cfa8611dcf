package com.galdarix.ctsq.model.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A read record of a book file, keyed by the file's md5 (table my_read_records): the chapter and page reached. */
@Entity(tableName = "my_read_records")
data class ReadRecordBean(@PrimaryKey val bookMd5: String, val chapterIndex: Int = 0, val pagePos: Int = 0)
