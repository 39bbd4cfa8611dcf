/*
 * Creates and caches Retrofit service proxies. createService looks a proxy up by interface and
 * host; on a miss it builds an OkHttp client with 10-second timeouts and the header, optional
 * logging and token-refresh interceptors, then a Retrofit instance with Gson conversion and
 * RxJava2 call adapters. One shared instance is exposed through the companion.
 */
package app.net

import app.util.AppUtils
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class ApiClientManager {

    /**
     * Keyed by the interface's class name joined with '@' and the host; entries are never removed,
     * so each proxy and its client live as long as the manager.
     */
    private val serviceCache = ConcurrentHashMap<String, Any>()

    companion object {
        val instance: ApiClientManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiClientManager()
        }
    }

    /**
     * Interceptors run in the order added: headers, then body logging only when the app is
     * debuggable, then token refresh. So the logger sees the request with headers and the response
     * after any refresh retry.
     */
    protected fun configureClient(builder: OkHttpClient.Builder) {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        // 配置请求头
        builder.addInterceptor(HeaderInterceptor())
        if (AppUtils.isDebuggable(null)) {
            builder.addInterceptor(loggingInterceptor)
        }
        // 配置 token 更新
        builder.addInterceptor(TokenRefreshInterceptor())
    }


    protected fun createRetrofit(baseUrl: String): Retrofit {
        val builder = OkHttpClient.Builder()
            .readTimeout(10000L, TimeUnit.MILLISECONDS)//读取超时时间
            .writeTimeout(10000L, TimeUnit.MILLISECONDS)//写入超时时间
            .connectTimeout(10000L, TimeUnit.MILLISECONDS)//连接超时时间
            .retryOnConnectionFailure(true)
        configureClient(builder)

        return  Retrofit.Builder()
            .client(builder.build())
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }


    fun <T : Any> createService(clz: Class<T>, host: String): T {
        // Kept by interface and host: each interface has its own proxy.
        val key = clz.name + "@" + host
        @Suppress("UNCHECKED_CAST")
        if (serviceCache.containsKey(key)) {
            (serviceCache[key] as? T)?.let {
                return it
            }
        }
        // On a miss a new OkHttpClient and Retrofit are built for this key alone, so different
        // interfaces on the same host do not share a connection pool.
        val service = createRetrofit(host).create(clz)
        serviceCache[key] = service
        return service
    }
}
