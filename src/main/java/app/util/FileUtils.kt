/*
 * File helpers for copying, creating, recursive deletion, mapping a Uri to a filesystem path, and
 * guessing a text file's charset from its leading bytes. Most methods report failure by returning
 * false or null and print any exception rather than throwing it.
 */
package app.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction

object FileUtils {
    /** Returns false when the copy failed. */
    fun copyFile(source: File, dest: File): Boolean {
        var inputChannel: FileChannel? = null
        var outputChannel: FileChannel? = null
        try {
            inputChannel = FileInputStream(source).channel
            outputChannel = FileOutputStream(dest).channel
            // transferFrom may move fewer bytes than asked, so a short copy is reported as false;
            // dest is truncated when it is opened.
            return outputChannel.transferFrom(inputChannel, 0, inputChannel.size()) == inputChannel.size()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            // Runs on every path, so the input channel is closed even when opening dest fails.
            inputChannel?.close()
            outputChannel?.close()
        }
    }

    /**
     * 确保文件夹存在，如果不存在则新建
     *
     * @return 存在或新建成功返回true，不存在且新建失败返回false
     */
    fun ensureDirectory(file: File?): Boolean {
        // An existing regular file at this path gives false; mkdirs also creates any missing
        // parents.
        return file != null && (if (file.exists()) file.isDirectory else file.mkdirs())
    }

    fun createFile(file: File?): Boolean {
        if (file == null) {
            return false
        }

        // An existing path is not recreated: the result is true only if it is a regular file.
        if (file.exists()) {
            return file.isFile
        } else if (ensureDirectory(file.parentFile)) {
            try {
                // Returns false if another creator got there first; an IOException also ends as
                // false.
                return file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return false
    }


    fun getPicturesPath(context: Context): String? {
        val f = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // Null when the app's external files directory is unavailable.
        return f?.absolutePath
    }

    fun delete(filePath: String): Boolean {
        val file = File(filePath)
        // A missing path returns false.
        if (file.exists()) {
            if (file.isFile) {
                return file.delete()
            } else if (file.isDirectory) {
                // Children are deleted depth first. A null listing is treated as empty, and the
                // directory itself is deleted only if every child went; a partial delete leaves
                // the rest in place.
                val files = file.listFiles()
                var _b = true
                if (files != null) {
                    for (_f in files) {
                        val b = delete(_f.absolutePath)
                        if (!b) {
                            _b = false
                        }
                    }
                }

                if (_b) {
                    return file.delete()
                }
            }
        }

        return false
    }

    /**
     * 自动转化地址为File对象
     *
     * @param _path 路径 真正的路径 (而不是协议)
     *
     * @return null 或 对应对象
     */
    fun toFile(_path: String?): File? {

        // Null only when SystemPackageChecker.isEmpty rejects the path; existence is not checked.
        return if (SystemPackageChecker.isEmpty(_path)) {
            null
        } else File(_path)

    }

    fun getPathFromUri(context: Context, uri: Uri): String? {
        var path: String? = null
        val scheme = uri.scheme
        // A Uri without a scheme is treated as a plain path. Any scheme other than file or content
        // gives null.
        if (scheme == null) {
            path = uri.path
        } else if (ContentResolver.SCHEME_FILE == scheme) {
            path = uri.path
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            // Takes the DATA column of the first row. The result is null when there is no cursor,
            // no row, or no such column.
            val cursor = context.contentResolver.query(uri,
                    arrayOf(MediaStore.Images.ImageColumns.DATA),
                    null, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(
                            MediaStore.Images.ImageColumns.DATA)
                    if (index > -1) {
                        path = cursor.getString(index)
                    }
                }
                cursor.close()
            }
        }

        return path
    }

    private const val HEAD_SIZE = 64 * 1024

    /**
     * The charset of a text file: from its byte-order mark, else "UTF-8" when its first 64 KB
     * decode as UTF-8, else "GBK". Null when the file cannot be read.
     */
    fun getCharset(path: String): String? {
        // Reads at most HEAD_SIZE bytes. A missing or unreadable file ends in the catch block and
        // returns null.
        val head = try {
            RandomAccessFile(path, "r").use { file ->
                ByteArray(minOf(file.length(), HEAD_SIZE.toLong()).toInt()).also { file.readFully(it) }
            }
        } catch (e: Exception) {
            return null
        }
        // The bytes are widened to 0..255 so they can be compared with the byte-order-mark values.
        val b = head.map { it.toInt() and 0xFF }
        if (b.size >= 3 && b[0] == 0xEF && b[1] == 0xBB && b[2] == 0xBF) return "UTF-8"
        if (b.size >= 2 && b[0] == 0xFF && b[1] == 0xFE) return "UTF-16LE"
        if (b.size >= 2 && b[0] == 0xFE && b[1] == 0xFF) return "UTF-16BE"
        // A character cut off by the 64 KB limit is left out of the check.
        var end = b.size
        // Only a head that fills the whole limit can end mid-character. The loop walks back over
        // up to three trailing continuation bytes (10xxxxxx). If it reaches a lead byte, end is
        // moved back to it. Example: a head ending E4 B8 stops at E4, so end becomes 65534.
        if (end == HEAD_SIZE) {
            var lead = end - 1
            while (lead > end - 4 && (b[lead] and 0xC0) == 0x80) lead--
            if (b[lead] >= 0xC0) end = lead
        }
        // REPORT makes any malformed byte throw instead of being replaced. Every failure is taken
        // as GBK without checking it. An empty file decodes cleanly and gives "UTF-8".
        return try {
            Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(head, 0, end))
            "UTF-8"
        } catch (e: CharacterCodingException) {
            "GBK"
        }
    }
}
