package app.util

/**
 * Turns a chapter's HTML into plain text: line breaks and paragraph ends become new lines, tags go,
 * blank lines go. Entities other than &lt; &gt; &quot; &amp; stay as they are (callers drop "&nbsp;").
 */
object TextCleaner {
    fun clean(html: String): String? {
        return html.replace("(?i)<br\\s*/?>|</p>".toRegex(), "\n")
            .replace("<[^>]*>".toRegex(), "")
            .lines().map { it.trim() }.filter { it.isNotEmpty() }
            .joinToString("\n")
            .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
    }
}
