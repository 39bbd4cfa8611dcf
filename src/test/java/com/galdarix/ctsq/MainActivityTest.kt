/*
 * Drives MainActivity under Robolectric against a StubBackend that is started fresh for every test
 * and reached through the app.api.url property, so each test can set what the backend serves, such
 * as the release offered to the update check. setUp empties ActivityStack and FileProvider's cache
 * before the backend starts. tearDown destroys the last activity and then stops the backend.
 * start() destroys the previous activity before building a new one, so at most one MainActivity is
 * alive. Work on other threads is awaited with the private waitFor, and activities started by any
 * code are read back through startedIntents.
 */
package com.galdarix.ctsq

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import app.di.AppPaths
import app.storage.prefs.BasicConfigPrefs
import app.storage.prefs.UserInfoPrefs
import app.util.ActivityStack
import backend.StubBackend
import com.galdarix.ctsq.model.bean.ConfigBasic
import com.galdarix.ctsq.ui.bookshelf.BookShelfFragment
import com.galdarix.ctsq.ui.home.HomeFragment
import com.galdarix.ctsq.ui.launch.TransitAdActivity
import com.galdarix.ctsq.ui.my.LoginActivity
import com.galdarix.ctsq.ui.reading.NativeReadingViewModel
import com.galdarix.ctsq.wxapi.WXEntryActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: StubBackend
    /**
     * Null until start() runs; kept so that the next start() and tearDown can destroy the activity
     * it built.
     */
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        // Statics outlive a test here: activities other tests left on the stack, FileProvider's roots in their folders.
        while (true) ActivityStack.remove(ActivityStack.getTopActivity() ?: break)
        // sCache is private and static, so it is reached by reflection and emptied; the next
        // getUriForFile then rebuilds its roots from this test's folders.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        backend = StubBackend().start()
        // Set before any activity is built, so every request the app makes in this test goes to
        // this test's backend.
        System.setProperty("app.api.url", backend.url)
    }

    @After
    fun tearDown() {
        // Null when the test never called start(); otherwise the last activity is destroyed before
        // the backend stops.
        controller?.destroy()
        backend.stop()
    }

    private fun start(): MainActivity {
        controller?.destroy()
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // resumed and laid out.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
    }

    /**
     * Takes precedence over the package-level waitFor in WaitFor.kt. It makes up to 60 rounds 50
     * ms apart, about 3 s plus looper work, and drains the main looper before each check so that
     * posted results land. On time-out it returns false instead of throwing, so callers either
     * assert on the result or ignore it.
     */
    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** The intents started since the last call, whoever started them. */
    private fun startedIntents() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    @Test
    fun startsOnHomeAndTheTabsKeepTheirFragmentsAndViewModels() {
        val activity = start()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
        val home = host.childFragmentManager.primaryNavigationFragment as HomeFragment
        // AppComponent's fragment component injected the factory, and its view models come from there.
        home.factory.create()
        ViewModelProvider(activity).get(NativeReadingViewModel::class.java)

        val nav = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // Setting selectedItemId runs the same listener as a tap; the home fragment is hidden
        // rather than removed.
        nav.selectedItemId = R.id.navigation_shelf
        val shelf = host.childFragmentManager.primaryNavigationFragment as BookShelfFragment
        assertTrue(home.isHidden)
        nav.selectedItemId = R.id.navigation_home
        // The same HomeFragment instance comes back, so switching tabs keeps the fragments instead
        // of recreating them.
        assertSame(home, host.childFragmentManager.primaryNavigationFragment)
        assertTrue(shelf.isHidden && !home.isHidden)
    }

    @Test
    fun updateDialogComparesVersionsAsNumbersAndInstallsTheDownload() {
        // The installed versionCode is 10; the releases served below have versions 9, 11 and 12.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 10
        // The update dialog among the dialogs shown (the loading dialog shows while a request runs).
        fun updateDialog() = ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<View>(R.id.tv_install) != null }
        // Serves the given release, forgets earlier dialogs and starts a new MainActivity. It
        // waits until the update check has stored the served version code. It then gives the
        // dialog about 3 s to appear without asserting, because an older release shows none.
        fun showFor(type: Int, versionCode: Int) {
            backend.release = StubBackend.Release(type, versionCode, "2.0", "新版本", ByteArray(64 * 1024) { it.toByte() })
            ShadowDialog.reset()
            start()
            assertTrue(waitFor { BasicConfigPrefs.getVersionCode(app) == versionCode.toString() })
            waitFor { updateDialog()?.isShowing == true }
        }
        // "9" sorts after "10" as text; as a number it is older, so no dialog.
        showFor(1, 9)
        assertNull(updateDialog())

        // Type 1 gives a cancelable dialog with the cancel button visible; type 2 below gives a
        // non-cancelable one with the cancel button gone.
        showFor(1, 11)
        var dialog = updateDialog()!!
        assertTrue(dialog.isShowing && shadowOf(dialog).isCancelable)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_cancel).visibility)

        showFor(2, 12)
        dialog = updateDialog()!!
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_cancel).visibility)
        // Drains the intents started so far, so the search for the install intent sees only what
        // the clicks start.
        startedIntents()
        // A download that fails (nothing listens on the port) gives the Install button back.
        val apk = BasicConfigPrefs.getUrl(app)
        // ServerSocket(0) takes a free port, and use closes the socket at once, which leaves a
        // port that refuses connections.
        val closed = ServerSocket(0).use { it.localPort }
        BasicConfigPrefs.saveConfig(app, ConfigBasic(packageName = ConfigBasic.PackageInfo(url = "http://127.0.0.1:$closed/app.apk")))
        dialog.findViewById<View>(R.id.tv_install).performClick()
        assertTrue(waitFor { dialog.findViewById<View>(R.id.tv_install).visibility == View.VISIBLE })
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.fl_progress).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_cancel).visibility)
        BasicConfigPrefs.saveConfig(app, ConfigBasic(packageName = ConfigBasic.PackageInfo(url = apk)))
        Thread.sleep(650)
        dialog.findViewById<View>(R.id.tv_install).performClick()
        var install: Intent? = null
        // The condition both searches and stores, so install holds the first ACTION_VIEW intent
        // once one appears.
        assertTrue(waitFor { install = startedIntents().firstOrNull { it.action == Intent.ACTION_VIEW }; install != null })
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The APK is shared through the app's FileProvider authority. The file named by the uri's
        // last segment in cacheDir has the full 64 KiB, so the download completed before the
        // install intent was started.
        assertEquals("com.galdarix.ctsq.fileprovider", install!!.data!!.authority)
        assertEquals(64 * 1024L, File(app.cacheDir, install!!.data!!.lastPathSegment!!).length())
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val activity = start()
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        // The first press only shows this toast; the second press follows within two seconds, so
        // it finishes the activity.
        assertEquals("再按一次退出程序", (ShadowToast.getLatestToast().view as TextView).text)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun foregroundAdComesBackAfterFiveSecondsButNotOnTheFirstRun() {
        start()
        // An owner whose lifecycle the test moves by hand: ON_STOP then ON_START is a trip to the
        // background and back.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        owner.registry.addObserver(MyApp.ApplicationLifecycleObserver())
        fun foreground(): List<Intent> {
            owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            shadowOf(Looper.getMainLooper()).idle()
            return startedIntents().filter { it.component?.className == TransitAdActivity::class.java.name }
        }
        startedIntents()
        // With the first-run flag set, the return shows no ad even though the last ad was 6 s ago,
        // and the flag is cleared.
        AppPaths.setFirstRun(true)
        BasicConfigPrefs.setForegroundShowAdTime(app, System.currentTimeMillis() - 6000)
        assertTrue(foreground().isEmpty())
        assertFalse(AppPaths.isFirstRun())
        assertTrue(foreground().isEmpty()) // within 5 s of the last
        // Moving the last ad time back past the 5 s gap again lets exactly one TransitAdActivity
        // start.
        BasicConfigPrefs.setForegroundShowAdTime(app, System.currentTimeMillis() - 6000)
        val ad = foreground().single()
        // The ad screen receives AppPaths.adConfig.skipType under the SKIP_TYPE extra.
        assertEquals(AppPaths.adConfig.skipType, ad.getIntExtra("SKIP_TYPE", -1))
    }

    @Test
    fun weChatCodeEndsInASavedUser() {
        start()
        val wx = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        wx.onResp(SendAuth.Resp().apply { code = "wx-code-7"; errCode = 0 })
        assertTrue(wx.isFinishing)
        // The user is saved off the main thread, so the stored id is polled until it is positive.
        assertTrue(waitFor { UserInfoPrefs.getId(app) > 0 })
        // A message from WeChat whose payload is not an app-extend object still opens the app.
        val shown = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        shown.onReq(ShowMessageFromWX.Req().apply { message = WXMediaMessage(WXTextObject("hi")) })
        assertEquals(MainActivity::class.java.name, shadowOf(shown).nextStartedActivity.component!!.className)
        assertTrue(shown.isFinishing)
        // The stored token equals the one the backend holds for that id, so the saved user is the
        // one the backend made from the code.
        assertEquals(backend.user(UserInfoPrefs.getId(app))!!.accessToken, UserInfoPrefs.getAccessToken(app))
    }

    @Test
    fun oneClickLoginClosesTheLoginScreenOverMainActivity() {
        UserInfoPrefs.clearAll(app)
        start()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Android pauses the activity beneath a translucent window, and stops it beneath an opaque one.
        val translucent = login.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent)).getBoolean(0, false)
        controller!!.pause().also { if (!translucent) it.stop() }
        login.findViewById<View>(R.id.btn_one_key_login).performClick()
        // The one-click login goes through the backend, so the finish is polled.
        assertTrue(waitFor { login.isFinishing })
        assertTrue(UserInfoPrefs.getId(app) > 0)
    }
}
