package com.galdarix.ctsq.model.bean

/** Event 400002: a list enters (editorStatus true) or leaves edit mode; type 1 home links, 2 shelf. */
data class MainEditListBean(val type: Int, val editorStatus: Boolean)
