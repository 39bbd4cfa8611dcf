/*
 * Fetches a page body as text with OkHttp, adding the given headers, on the IO dispatcher.
 */
package app.webpage

import android.util.Log
import com.hjq.toast.ToastUtils
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class HtmlService {
    private fun fetchHtml(url: String?, headers: Map<String, String>): String? {
        // execute() blocks, so callers run this inside the IO context that getHtml sets up.
        val client = OkHttpClient()
        val requestBuilder = Request.Builder()
        for ((k, v) in headers) {
            requestBuilder.addHeader(k, v)
        }

        // 构建请求
        val request = requestBuilder.url(url!!).build()
        // 发起请求并获取响应
        return client.newCall(request).execute().body?.string()
    }

    /**
     * The catch runs in the caller's context, outside withContext. IOExceptions are logged, shown
     * as a toast and turned into null, while other exceptions propagate.
     */
    suspend fun getHtml(url: String?, headers: Map<String, String>):String? {
        return try {
            withContext(Dispatchers.IO) {
                fetchHtml(url, headers)
            }
        } catch (e:IOException) {
            Log.e("htmlservice", e.toString())
            ToastUtils.show(e.toString())
            null
        }
    }
}
