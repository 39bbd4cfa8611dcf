package app.util

import java.net.URLEncoder
import java.security.MessageDigest

object UrlHelper {
    fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")

    /** The cache folder name of a book: the MD5 of its url in hex; "" for no url. */
    fun toCacheKey(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return MessageDigest.getInstance("MD5").digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
