/*
 * Reads each response body and, when it is JSON whose code is 402, fetches a new access token with
 * the stored refresh token, saves it and replays the original request with rebuilt headers. The
 * body can be read only once, so it is buffered into a string and rebuilt for the normal path. The
 * refresh runs synchronously on the interceptor's thread.
 */
package app.net

import android.util.Pair
import app.common.json.JsonHelper
import app.net.model.ApiResponse
import app.net.request.RequestHandler
import app.storage.prefs.BasicConfigPrefs
import app.storage.prefs.UserInfoPrefs
import app.util.AppUtils
import app.util.DeviceInfo
import app.util.UrlHelper
import com.galdarix.ctsq.R
import com.galdarix.ctsq.MyApp
import com.galdarix.ctsq.model.api.ApiService
import com.galdarix.ctsq.model.bean.RefreshTokenBean
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class TokenRefreshInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request().newBuilder().build())
        val mediaType = response.body!!.contentType()
        // string() consumes and closes the body, so the normal path rebuilds it from jsonStr with
        // the original media type; the whole body is held in memory.
        val jsonStr = response.body!!.string()
        return if (!isTokenExpired(jsonStr)) {
            response.newBuilder().body(ResponseBody.create(mediaType, jsonStr)).build()
        } else {
            val accessToken = refreshAccessToken()
            // An empty token means the refresh failed; the stored token stays as it was and the
            // request is still replayed.
            if (accessToken.isNotEmpty()) {
                BasicConfigPrefs.setUserLoginOut(MyApp.context, false)
                UserInfoPrefs.setAccessToken(MyApp.context, accessToken)
            }
            // The retry's response is returned without another expiry check, so each call
            // refreshes at most once.
            chain.proceed(buildRequestHeaders(chain).build())
        }
    }

    /**
     * 构建请求头
     */
    protected fun buildRequestHeaders(chain: Interceptor.Chain): Request.Builder {
        // Same headers as HeaderInterceptor, except the token uses header(), so the newly saved
        // token replaces any token already on the request.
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
            .header("token", UserInfoPrefs.getAccessToken(MyApp.context))
            .addHeader("header", "")
            .addNamedHeader("", "")
    }

    /**
     * 获取新accessToken
     */
    private fun refreshAccessToken(): String {

        val requestJson = JsonHelper.buildJson(Pair.create("token", UserInfoPrefs.getRefreshToken(MyApp.context)))
        // This service comes from the shared cached client, so the refresh call itself also passes
        // through this interceptor.
        val call = ApiClientManager.instance.createService(ApiService::class.java, RequestHandler.apiUrl)
            .refreshToken(JsonHelper.toJsonRequestBody(requestJson))
        var response: ApiResponse<RefreshTokenBean>? = null
        try {
            response = call.execute().body()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Only code 200 yields a token; 401, any other code, a missing body or an I/O error all
        // give an empty string.
        if (response != null && response.code == 401) {
            return ""
        } else if (response != null && response.code == 200) {
            return response.data!!.accessToken
        }
        return ""
    }

    /**
     * Token过期检测; an empty body or one that is not JSON is not an expired token
     */
    private fun isTokenExpired(json: String?): Boolean {
        val apiResponse = try {
            Gson().fromJson(json, ApiResponse::class.java)
        } catch (e: JsonParseException) {
            null
        }
        // Only a top-level code of 402 counts as expired, e.g. {"code":402} is expired and
        // {"code":401} is not.
        return apiResponse?.code == 402
    }
}
