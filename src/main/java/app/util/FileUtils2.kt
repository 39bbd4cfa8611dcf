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
import java.nio.channels.FileChannel

object FileUtils2 {
    /** Returns false when the copy failed. */
    fun copyFile(source: File, dest: File): Boolean {
        var inputChannel: FileChannel? = null
        var outputChannel: FileChannel? = null
        try {
            inputChannel = FileInputStream(source).channel
            outputChannel = FileOutputStream(dest).channel
            return outputChannel.transferFrom(inputChannel, 0, inputChannel.size()) == inputChannel.size()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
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
        return file != null && (if (file.exists()) file.isDirectory else file.mkdirs())
    }

    fun createFile(file: File?): Boolean {
        if (file == null) {
            return false
        }

        if (file.exists()) {
            return file.isFile
        } else if (ensureDirectory(file.parentFile)) {
            try {
                return file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return false
    }


    fun getPicturesPath(context: Context): String? {
        val f = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return f?.absolutePath
    }

    fun delete(filePath: String): Boolean {
        val file = File(filePath)
        if (file.exists()) {
            if (file.isFile) {
                return file.delete()
            } else if (file.isDirectory) {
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

        return if (SystemPackageChecker.isEmpty(_path)) {
            null
        } else File(_path)

    }

    fun getPathFromUri(context: Context, uri: Uri): String? {
        var path: String? = null
        val scheme = uri.scheme
        if (scheme == null) {
            path = uri.path
        } else if (ContentResolver.SCHEME_FILE == scheme) {
            path = uri.path
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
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
}
