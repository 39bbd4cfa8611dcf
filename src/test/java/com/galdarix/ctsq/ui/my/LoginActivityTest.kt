/*
 * Presses each of LoginActivity's login buttons against the StubBackend and checks the saved user
 * and the events posted along the way. The test object plays MainActivity's part. Its onEvent
 * turns the token and WeChat-code events into UserViewModelLocal calls. setUp's observer saves
 * each user the view model emits and posts 1000008. loginBy clears prefs and events, taps one
 * button, and polls for up to 10 s for the screen to finish.
 */
package com.galdarix.ctsq.ui.my

import android.os.Looper
import android.util.Pair
import app.common.json.JsonHelper
import app.storage.prefs.UserInfoPrefs
import app.util.EventBusUtils
import app.util.IndexedValue
import backend.StubBackend
import com.galdarix.ctsq.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: StubBackend
    /**
     * Created directly rather than through a provider; observeForever in setUp needs no lifecycle
     * owner.
     */
    private val vm = UserViewModelLocal()
    /**
     * The index of every IndexedValue posted, in order; loginBy clears it before each login.
     */
    private val events = mutableListOf<Int>()

    /** What MainActivity does with the login events and the saved user. */
    @Subscribe
    fun onEvent(e: IndexedValue<*>) {
        events.add(e.index)
        when (e.index) {
            // The value is cast to String, so these two events must carry a string.
            1000007 -> vm.tokenLogin(JsonHelper.buildJson(Pair.create("token", e.value as String)))
            1000010 -> vm.wxLogin(JsonHelper.buildJson(Pair.create("code", e.value as String)))
        }
    }

    @Before
    fun setUp() {
        backend = StubBackend().start()
        System.setProperty("app.api.url", backend.url)
        EventBus.getDefault().register(this)
        vm.userLiveData().observeForever {
            // 1000008 follows only a save that returned true, and its value tells whether a
            // positive id is now stored.
            if (UserInfoPrefs.saveUser(app, it)) EventBusUtils.post(IndexedValue(1000008, UserInfoPrefs.getId(app) > 0))
        }
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        backend.stop()
    }

    /** Taps [button] on a new login screen, runs [answer], and waits for the screen to close. */
    private fun loginBy(button: Int, answer: () -> Unit = {}) {
        UserInfoPrefs.clearAll(app)
        events.clear()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(button).performClick()
        answer()
        val end = System.currentTimeMillis() + 10_000
        // Polls every 10 ms for up to 10 s, draining the main looper so the backend's answer
        // reaches the screen.
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
        assertTrue(UserInfoPrefs.getId(app) > 0 && UserInfoPrefs.getAccessToken(app).isNotEmpty())
    }

    @Test
    fun eachLoginWaySavesTheUserAndClosesTheScreen() {
        loginBy(R.id.btn_one_key_login)
        // One-click login posts 1000007 with a token, and the saved user then posts 1000008.
        assertEquals(listOf(1000007, 1000008), events)
        val phoneUser = UserInfoPrefs.getId(app)
        assertTrue(UserInfoPrefs.getMobile(app).isNotEmpty())

        loginBy(R.id.btn_qq_login)
        // btn_qq_login takes the same token route but yields a different user id from the phone
        // login.
        assertEquals(listOf(1000007, 1000008), events)
        assertTrue(UserInfoPrefs.getId(app) != phoneUser)

        // The WeChat app is absent: the request goes nowhere, and its answer is the code that
        // WXEntryActivity posts on a SendAuth.Resp.
        loginBy(R.id.btn_wechat_login) { EventBusUtils.post(IndexedValue(1000010, "wx-code-1")) }
        // The code event takes the place of the token event; the user it saves still posts
        // 1000008.
        assertEquals(listOf(1000010, 1000008), events)
        assertTrue(UserInfoPrefs.getUsername(app).startsWith("微信用户"))
    }
}
