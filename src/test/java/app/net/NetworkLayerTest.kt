/*
 * Runs the app's network layer against a StubBackend whose url is set in the app.api.url system
 * property before each test, and records the EventBus IndexedValue events posted meanwhile. The
 * helpers call, response and login drive RequestHandler and UserViewModelLocal and wait for their
 * asynchronous results. The tests cover which answers count as success, logins saving the user and
 * the config to the prefs, and refreshing an expired token with the expected headers. They also
 * cover the two ways an expired login is handled, services kept per host and interface, and how
 * HttpSubscriber routes errors to callbacks and toasts.
 */
package app.net

import android.os.Looper
import android.util.Pair
import app.common.json.JsonHelper
import app.net.callback.ErrorCallback
import app.net.callback.FullCallback
import app.net.callback.ResultCallback
import app.net.exception.ApiException
import app.net.exception.ServerException
import app.net.model.ApiResponse
import app.net.model.DataWrapper
import app.net.request.RequestHandler
import app.storage.prefs.BasicConfigPrefs
import app.storage.prefs.UserInfoPrefs
import app.util.IndexedValue
import backend.StubBackend
import com.galdarix.ctsq.model.api.ApiService
import com.galdarix.ctsq.model.bean.UserBean
import com.galdarix.ctsq.ui.my.UserViewModelLocal
import com.galdarix.ctsq.waitFor
import io.reactivex.Observable
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

@RunWith(RobolectricTestRunner::class)
class NetworkLayerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: StubBackend
    /**
     * Each event is stored as (index, value), so tests can compare the sequence of indices.
     */
    private val events = mutableListOf<Pair<Int, Any?>>()

    @Subscribe
    fun onEvent(e: IndexedValue<*>) {
        events.add(Pair(e.index, e.value))
    }

    @Before
    fun setUp() {
        backend = StubBackend().start()
        // The stub's address is in place before any request of the test is made.
        System.setProperty("app.api.url", backend.url)
        // Registering lets onEvent collect what the layer posts during each test; unregistering in
        // tearDown keeps one test's events out of the next.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        backend.stop()
    }

    /** Runs [observable] through RequestHandler and returns (data, error). */
    private fun <T> call(observable: Observable<ApiResponse<T>>): Pair<T?, ApiException?> {
        var result: Pair<T?, ApiException?>? = null
        // The callbacks may fire later, so waitFor polls until one of them has set result.
        RequestHandler(null).subscribeSilently(observable, object : FullCallback<T?> {
            override fun onResult(data: T?) { result = Pair(data, null) }
            override fun onError(exception: ApiException) { result = Pair(null, exception) }
        })
        waitFor { result != null }
        return result!!
    }

    /**
     * Builds a ready response envelope, so the success rule is tested without the network.
     */
    private fun response(code: Int, msg: String?, data: String?) =
        Observable.just(ApiResponse<String>().apply { this.code = code; message = msg; this.data = data })

    /** Logs in the way MainActivity does: the view model's user is saved to the prefs. */
    private fun login(block: UserViewModelLocal.() -> Unit): UserBean {
        val vm = UserViewModelLocal()
        var user: UserBean? = null
        // Saving in the observer does what MainActivity does; observeForever needs no lifecycle
        // owner.
        vm.userLiveData().observeForever { user = it; UserInfoPrefs.saveUser(app, it) }
        vm.block()
        waitFor { user != null }
        return user!!
    }

    @Test
    fun successRuleAndServerErrors() {
        // Code 200 counts as success whatever the message, and so does code 0 with the message
        // SUCCESS.
        assertEquals("a", call(response(200, "whatever", "a")).first)
        assertEquals("b", call(response(0, "SUCCESS", "b")).first)
        // Any other code becomes a ServerException carrying the server's code and message.
        val failed = call(response(500, "服务器忙", null)).second as ServerException
        assertEquals(500, failed.code)
        assertEquals("服务器忙", failed.message)
        // A missing message is replaced by a fixed default text.
        assertEquals("未知错误", call(response(503, null, null)).second!!.message)
        // a real answer of the backend: a WeChat login without a code
        val api = RequestHandler(null).apiService()
        // The stub answers an empty body to wxLogin with code 400 and its own message.
        val noCode = call(api.wxLogin(JsonHelper.toJsonRequestBody("{}"))).second!!
        assertEquals(400, noCode.code)
        assertEquals("登录参数为空", noCode.message)
    }

    @Test
    fun loginsSaveTheUserAndConfigIsSaved() {
        val wx = login { wxLogin(JsonHelper.buildJson(Pair.create("code", "wx-1"))) }
        assertEquals(wx.id, UserInfoPrefs.getId(app))
        assertEquals(wx.accessToken, UserInfoPrefs.getAccessToken(app))
        // A new user has VIP flag 0 until the stub marks it.
        assertEquals(0, UserInfoPrefs.getVipFlag(app))
        backend.setVip(wx.id, "2030-01-01")
        // Logging in again with the same code returns the same user, now with the VIP flag and end
        // time saved.
        val again = login { wxLogin(JsonHelper.buildJson(Pair.create("code", "wx-1"))) }
        assertEquals(wx.id, again.id)
        assertEquals(1, UserInfoPrefs.getVipFlag(app))
        assertEquals("2030-01-01", UserInfoPrefs.getVipTime(app))
        // A token login gives another user, whose mobile is saved and whose VIP flag is back to 0,
        // so the prefs follow the last login.
        val phone = login { tokenLogin(JsonHelper.buildJson(Pair.create("token", "one-click"))) }
        assertNotEquals(wx.id, phone.id)
        assertEquals(phone.mobile, UserInfoPrefs.getMobile(app))
        assertEquals(0, UserInfoPrefs.getVipFlag(app))

        val vm = UserViewModelLocal()
        var saved = false
        vm.configLiveData().observeForever { saved = BasicConfigPrefs.saveConfig(app, it) }
        vm.loadConfig()
        waitFor { saved }
        // The saved download url is the stub's url followed by its APK path.
        assertEquals(backend.url + StubBackend.APK_PATH, BasicConfigPrefs.getUrl(app))
        assertEquals(backend.release.versionCode.toString(), BasicConfigPrefs.getVersionCode(app))
        assertEquals(backend.release.type, BasicConfigPrefs.getType(app))
        assertEquals(2, vm.getViewState().value!!.state)
    }

    @Test
    fun expiredTokenIsRefreshedAndTheRequestRetriedWithHeaders() {
        val user = login { tokenLogin(JsonHelper.buildJson(Pair.create("token", "t-9"))) }
        backend.expireAccessToken(user.id)
        // After expiry, refreshUser still brings back the user with a new token. That token is
        // saved, and it is also sent on the request the stub records in lastHeaders.
        val refreshed = login { refreshUser() }
        assertNotEquals(user.accessToken, refreshed.accessToken)
        assertEquals(refreshed.accessToken, UserInfoPrefs.getAccessToken(app))
        val headers = backend.lastHeaders
        assertEquals(refreshed.accessToken, headers["token"])
        assertEquals(app.packageName, headers["applicationid"])
        assertTrue(headers.containsKey("deviceid") && headers.containsKey("versioncode") && headers.containsKey("channel"))
        // No header is sent with an empty name.
        assertFalse(headers.containsKey(""))
        // A successful refresh posts no events.
        assertTrue(events.isEmpty())
    }

    @Test
    fun expiredLoginRightAfterLogoutOnlyResetsTheFlag() {
        UserInfoPrefs.saveUser(app, UserBean(id = 7, accessToken = "stale", refreshToken = "unknown"))
        BasicConfigPrefs.setUserLoginOut(app, true)
        // With a stale access token and the logout flag set, the request ends with code 402.
        val error = call(RequestHandler(null).apiService().userInfo()).second!!
        assertEquals(402, error.code)
        // Because the flag was set, only the flag is cleared: the user stays and a single event
        // with index 1000003 is posted.
        assertFalse(BasicConfigPrefs.isUserLoginOut(app))
        assertEquals(7L, UserInfoPrefs.getId(app))
        assertEquals(listOf(1000003), events.map { it.first })
    }

    @Test
    fun expiredLoginOtherwiseClearsTheUser() {
        UserInfoPrefs.saveUser(app, UserBean(id = 7, accessToken = "stale", refreshToken = "unknown"))
        val vm = UserViewModelLocal()
        // Without the logout flag, the same expiry makes the view model report state 1 with the
        // expiry message. The saved user is cleared, and events 1000001 then 1000004 are posted,
        // the second with the value false.
        vm.refreshUser()
        waitFor { vm.getViewState().value != null }
        assertEquals(1, vm.getViewState().value!!.state)
        assertEquals("登录已过期，请您重新登录", vm.getViewState().value!!.text)
        assertEquals(0L, UserInfoPrefs.getId(app))
        assertEquals("", UserInfoPrefs.getRefreshToken(app))
        assertEquals(listOf(1000001, 1000004), events.map { it.first })
        assertEquals(false, events[1].second)
    }

    /**
     * A second interface on the same host, used to show that services are kept apart by interface.
     */
    interface Page {
        @GET
        fun get(@Url url: String): Call<ResponseBody>
    }

    @Test
    fun servicesOfOneHostAreKeptByInterfaceAndBodiesThatAreNotJsonPassTheTokenCheck() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(""))
        server.enqueue(MockResponse().setBody("<html>busy</html>"))
        val host = server.url("/").toString()
        // Having built ApiService first must not make the later Page request return it.
        ApiClientManager.instance.createService(ApiService::class.java, host)
        val page: Page = ApiClientManager.instance.createService(Page::class.java, host)
        // An empty body and an HTML body both come through unchanged, instead of failing the token
        // check.
        assertEquals("", page.get("a").execute().body()!!.string())
        assertEquals("<html>busy</html>", page.get("b").execute().body()!!.string())
        server.shutdown()
    }

    @Test
    fun httpSubscriberRoutesErrorsByCallbackKind() {
        val got = mutableListOf<ApiException>()
        val full = object : FullCallback<String> {
            override fun onResult(result: String) {}
            override fun onError(exception: ApiException) { got.add(exception) }
        }
        val errorOnly = object : ErrorCallback<String> {
            override fun onResult(result: String) {}
            override fun onError(exception: ApiException) { got.add(exception) }
        }
        var plainResult: String? = "unset"
        val plain = object : ResultCallback<String?> {
            override fun onResult(result: String?) { plainResult = result }
        }
        // The main looper is idled first, so pending toasts are counted.
        fun toasts(): Int { shadowOf(Looper.getMainLooper()).idle(); return ShadowToast.shownToastCount() }

        val serverError = ServerException("busy", 503)
        // A ServerException and an ordinary failure each show a toast for a FullCallback.
        HttpSubscriber(full).onError(serverError)
        HttpSubscriber(full).onError(RuntimeException("timeout"))
        assertEquals(2, toasts())
        // A no-address failure, and any failure on an ErrorCallback, add no toast.
        HttpSubscriber(full).onError(RuntimeException("No address associated with hostname"))
        HttpSubscriber(errorOnly).onError(RuntimeException("reset"))
        assertEquals(2, toasts())
        // A ServerException passes through as it is; other throwables are wrapped with code -1024
        // and keep their message.
        assertTrue(got[0] === serverError)
        assertEquals(listOf("timeout", "No address associated with hostname", "reset"), got.drop(1).map { it.message })
        assertTrue(got.drop(1).all { it is ServerException && it.code == -1024 })

        // For a plain ResultCallback a JSON-shape error shows no toast, but another failure does.
        HttpSubscriber(plain).onError(RuntimeException("Expected BEGIN_OBJECT but was STRING"))
        assertEquals(2, toasts())
        HttpSubscriber(plain).onError(RuntimeException("refused"))
        assertEquals(3, toasts())
        // A DataWrapper with null data reaches onResult as null.
        HttpSubscriber(plain).onNext(DataWrapper(null))
        assertNull(plainResult)
    }
}
