/*
 * Builds cache file paths as cachePath, folder, separator, file name and a fixed ".zlj" extension,
 * returned either as a File or as an existence check.
 */
package app.util

import app.di.AppPaths
import java.io.File

object CacheFileUtils {
    /**
     * 缓存路径+文件夹 name/fileName
     *
     *
     * 缓存文件
     */
    fun getCacheFile(name: String?, fileName: String?): File? {
        // cachePath is joined without a separator, so it must end with one itself; a null name or
        // fileName becomes the text "null".
        return FileUtils.toFile(AppPaths.cachePath + name + File.separator + fileName + ".zlj")
    }

    /**
     * 缓存路径+文件夹 folderName/fileName
     *
     *
     * 缓存文件 仅文件判断是否存在
     */
    fun isFileExists(folderName: String, fileName: String): Boolean {
        return File(AppPaths.cachePath + folderName + File.separator + fileName + ".zlj").exists()
    }
}
