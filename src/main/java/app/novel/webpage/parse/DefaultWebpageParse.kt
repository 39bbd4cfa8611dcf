/*
 * Inherits every BaseWebpageParse default unchanged, so all lookups give empty results.
 */
package app.novel.webpage.parse

import app.webpage.HtmlService

class DefaultWebpageParse(htmlService: HtmlService) : BaseWebpageParse(htmlService) {

}
