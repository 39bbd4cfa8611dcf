package app.util

import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction

object FileUtils {
    val instance get() = this

    private const val HEAD_SIZE = 64 * 1024

    /**
     * The charset of a text file: from its byte-order mark, else "UTF-8" when its first 64 KB
     * decode as UTF-8, else "GBK". Null when the file cannot be read.
     */
    fun getCharset(path: String): String? {
        val head = try {
            RandomAccessFile(path, "r").use { file ->
                ByteArray(minOf(file.length(), HEAD_SIZE.toLong()).toInt()).also { file.readFully(it) }
            }
        } catch (e: Exception) {
            return null
        }
        val b = head.map { it.toInt() and 0xFF }
        if (b.size >= 3 && b[0] == 0xEF && b[1] == 0xBB && b[2] == 0xBF) return "UTF-8"
        if (b.size >= 2 && b[0] == 0xFF && b[1] == 0xFE) return "UTF-16LE"
        if (b.size >= 2 && b[0] == 0xFE && b[1] == 0xFF) return "UTF-16BE"
        // A character cut off by the 64 KB limit is left out of the check.
        var end = b.size
        if (end == HEAD_SIZE) {
            var lead = end - 1
            while (lead > end - 4 && (b[lead] and 0xC0) == 0x80) lead--
            if (b[lead] >= 0xC0) end = lead
        }
        return try {
            Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(head, 0, end))
            "UTF-8"
        } catch (e: CharacterCodingException) {
            "GBK"
        }
    }
}
