/*
 * Stand-in for the in-house DownloadUtil (not published anywhere): downloads url over OkHttp on a
 * background thread into the app's cache folder, reporting start, whole-percent progress, the saved
 * file's path or the error on the main thread.
 */
package com.shulin.tools.util.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class DownloadUtil(private val context: Context, private val url: String) {

    interface Callback {
        fun onStart()
        fun onProgress(progress: Int)
        fun onSuccess(apkPath: String?)
        fun onError(throwable: Throwable?)
    }

    private var callback: Callback? = null
    private val main = Handler(Looper.getMainLooper())

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun start() {
        main.post { callback?.onStart() }
        Thread {
            try {
                val file = File(context.cacheDir, url.substringAfterLast('/').substringBefore('?').ifEmpty { "download" })
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                    val body = response.body ?: throw IOException("empty body")
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                if (total > 0) {
                                    val progress = (done * 100 / total).toInt()
                                    main.post { callback?.onProgress(progress) }
                                }
                            }
                        }
                    }
                }
                main.post { callback?.onProgress(100); callback?.onSuccess(file.absolutePath) }
            } catch (e: IOException) {
                main.post { callback?.onError(e) }
            }
        }.start()
    }
}
