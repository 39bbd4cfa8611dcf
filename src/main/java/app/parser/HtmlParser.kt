package app.parser

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/** The one HTML parser of the site parsers: a fetched page (null when the fetch failed) to a jsoup Document. */
object HtmlParser {
    fun parse(html: String?): Document? = html?.let { Jsoup.parse(it) }
}
