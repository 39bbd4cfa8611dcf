/*
 * Lets a page animation ask its view to move one page either way, or tell it a turn was dropped.
 */
package reader.page.listener

/** What a PageAnimation asks of its view: whether a page lies that way (then drawn), or a turn was undone. */
interface PageViewListener {
    fun hasPrevious(): Boolean
    fun hasNext(): Boolean
    fun pageCancel()
}
