package com.galdarix.ctsq.model.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A collected web link (table web_link_collect); favorite 1 means collected. */
@Entity(tableName = "web_link_collect")
data class WebLinkCollectBean(
    @PrimaryKey val url: String,
    val title: String? = null,
    val des: String = "",
    val favorite: Int = 0
)
