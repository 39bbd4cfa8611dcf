package com.galdarix.ctsq.model.bean

/** A ranked site or link of the Home tab; like and collect are toggled on the row. */
class RecommendationBean(
    val name: String? = null,
    val introduce: String? = null,
    val linkName: String? = null,
    val link: String = "",
    var likeCount: Int = 0,
    var collectCount: Int = 0,
    var like: Boolean = false,
    var collect: Boolean = false,
)
