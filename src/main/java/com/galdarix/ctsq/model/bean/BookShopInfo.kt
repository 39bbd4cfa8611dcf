package com.galdarix.ctsq.model.bean

/** A book site: its name, address parts, and the path patterns of its books, chapters, search and categories. */
data class BookShopInfo(
    val shopName: String,
    val scheme: String,
    val host: String,
    val bookPath: String,
    val bookUrlFmt: String,
    val chapterSuffix: String,
    val searchFmt: String,
    val categoryFmt: String
)
