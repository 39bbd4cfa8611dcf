package com.galdarix.ctsq.model.bean

/** Event 400003: how many rows are selected for deletion out of all rows of the list in edit mode. */
data class HomeNumOfCollectionRecordsBean(val numOfDelete: Int, val numOfAll: Int)
