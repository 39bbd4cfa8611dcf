package reader.page.direction

/** Which way a page turn goes. */
enum class PageDirection { NONE, NEXT, PREVIOUS }
