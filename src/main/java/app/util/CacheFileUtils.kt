package app.util

import app.config.AppPaths
import java.io.File

object CacheFileUtils {
    /**
     * 缓存路径+文件夹 name/fileName
     *
     *
     * 缓存文件
     */
    fun getCacheFile(name: String?, fileName: String?): File? {
        return FileUtils.getFile(AppPaths.cacheDir + name + File.separator + fileName + "")
    }

    /**
     * 缓存路径+文件夹 folderName/fileName
     *
     *
     * 缓存文件 仅文件判断是否存在
     */
    fun isFileExists(folderName: String, fileName: String): Boolean {
        return File(AppPaths.cacheDir + folderName + File.separator + fileName + "").exists()
    }
}
