package com.galdarix.ctsq.model.bean

/** What a site parser reads from a chapter page: the links to the catalogue and the neighbour chapters, and the text. */
data class WebpageBookBean(
    val catalogueUrl: String,
    val previousUrl: String,
    val nextUrl: String,
    val content: String?
)
