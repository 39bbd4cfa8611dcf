/*
 * Retrofit interface for the backend. Token refresh and the two logins post a JSON RequestBody,
 * while user info, config and the two recommendation lists are plain GETs; every reply is wrapped
 * in ApiResponse. refreshToken alone returns a Call, which can be run with execute() on the
 * calling thread. The other calls are RxJava Observables that send nothing until subscribed.
 */
package com.galdarix.ctsq.model.api

import app.net.model.ApiResponse
import com.galdarix.ctsq.model.bean.ConfigBasic
import com.galdarix.ctsq.model.bean.RecommendationBean
import com.galdarix.ctsq.model.bean.RefreshTokenBean
import com.galdarix.ctsq.model.bean.UserBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The backend's calls that the app makes. Bodies are JSON objects (JsonHelper). */
interface ApiService {
    /** {"token": refresh token}; code 401 when the refresh token is not known. */
    @POST("api/token/refresh")
    fun refreshToken(@Body body: RequestBody): Call<ApiResponse<RefreshTokenBean>>

    /** {"token": one-click login token}. */
    @POST("api/login/token")
    fun tokenLogin(@Body body: RequestBody): Observable<ApiResponse<UserBean>>

    /** {"code": WeChat auth code}. */
    @POST("api/login/wechat")
    fun wxLogin(@Body body: RequestBody): Observable<ApiResponse<UserBean>>

    /** The user of the access token in the "token" header; code 402 when it has expired. */
    @GET("api/user/info")
    fun userInfo(): Observable<ApiResponse<UserBean>>

    /**
     * Returns the app settings: ad switches, version info and the package link.
     */
    @GET("api/config")
    fun config(): Observable<ApiResponse<ConfigBasic>>

    /** Recommended sites, most liked first. */
    @GET("api/recommendation/sites")
    fun siteRecommendations(): Observable<ApiResponse<List<RecommendationBean>>>

    /** Recommended links, most liked first. */
    @GET("api/recommendation/links")
    fun linkRecommendations(): Observable<ApiResponse<List<RecommendationBean>>>
}
