/*
 * Adds a fixed set of app, device and user headers to every outgoing request before passing it
 * down the chain. Values are read at request time from the application context, device helpers and
 * stored user prefs, so a token saved after login is used by the next request.
 */
package app.net

import app.storage.prefs.UserInfoPrefs
import app.util.AppUtils
import app.util.DeviceInfo
import app.util.UrlHelper
import com.galdarix.ctsq.R
import com.galdarix.ctsq.MyApp
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(buildRequestHeaders(chain).build())
    }

    /**
     * 构建请求头
     */
    protected fun buildRequestHeaders(chain: Interceptor.Chain): Request.Builder {
        // addHeader appends rather than replaces, so a header already on the request is kept
        // alongside the new one; the retry path in TokenRefreshInterceptor sets the token with
        // header() instead.
        return chain.request().newBuilder()
            .addNamedHeader("", "android")
            .addHeader("imei", "")
            .addHeader("applicationId", MyApp.application.packageName)
            .addNamedHeader("", UrlHelper.encode(
                DeviceInfo.getChannel(MyApp.context) +
                MyApp.context.resources.getString(R.string.app_name)))
            .addHeader("versioncode", AppUtils.getVersionCode(MyApp.context))
            .addHeader("versionname", AppUtils.getVersionName(MyApp.context))
            .addHeader("deviceId", DeviceInfo.getDeviceId(MyApp.context))
            .addHeader("brand", DeviceInfo.getBrand())
            .addHeader("model", DeviceInfo.getModel())
            .addHeader("release", DeviceInfo.getOsVersion())
            .addHeader("channel", DeviceInfo.getChannel(MyApp.context))
            .addHeader("channelSub", "")
            .addHeader("token", UserInfoPrefs.getAccessToken(MyApp.context))
            .addHeader("header", "")
            .addNamedHeader("", "")
    }
}

/** Adds the header unless its name is empty (OkHttp rejects empty names). */
internal fun Request.Builder.addNamedHeader(name: String, value: String): Request.Builder =
    if (name.isEmpty()) this else addHeader(name, value)
