/*
 * Exercises the small utility objects in app.util under Robolectric: locale choice and preference
 * flags, status-bar and system-UI flags, click and request throttling with an offline check,
 * ActivityStack lookup and start, and permission requests including WRITE_SETTINGS. Several of
 * these keep process-wide state, such as PrefsHelper after init, RequestGuard's timing,
 * ActivityStack's entries, the default Locale and the ping system property. Tests therefore
 * restore what they change in finally blocks, or use sleeps to let timing windows pass.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import app.storage.prefs.BasicConfigPrefs
import com.galdarix.ctsq.model.bean.ConfigBasic
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ActivityUtilTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun <T : Activity> activity(cls: Class<T>) = Robolectric.buildActivity(cls).setup().get()

    @Test
    fun localeAndPrefs() {
        // wrapContext also changes the JVM default locale, as a later assertion shows, so the
        // original is saved and put back for other tests.
        val saved = Locale.getDefault()
        try {
            PrefsHelper.init(app)
            // With nothing stored under "language_select", getLocale returns Locale.CHINA.
            assertEquals(Locale.CHINA, LocaleHelper.getLocale(app))
            PrefsHelper.putInt("language_select", 2)
            assertEquals(Locale.ENGLISH, LocaleHelper.getLocale(app))
            PrefsHelper.putInt("language_select", 1)
            assertEquals(Locale.TAIWAN, LocaleHelper.wrapContext(app).resources.configuration.locales[0])
            assertEquals(Locale.TAIWAN, Locale.getDefault())
            // An unknown selection such as 7 falls back to Locale.CHINA instead of failing.
            PrefsHelper.putInt("language_select", 7)
            assertEquals(Locale.CHINA, LocaleHelper.getLocale(app))
            assertFalse(PrefsHelper.getBoolean("flag"))
            PrefsHelper.putBoolean("flag", true)
            assertTrue(PrefsHelper.getBoolean("flag"))
        } finally {
            Locale.setDefault(saved)
        }
        // Teenager mode is read where saveConfig writes the server's value.
        BasicConfigPrefs.saveConfig(app, ConfigBasic(teenagers = 1))
        assertTrue(BasicConfigPrefs.isTeenagerMode(app))
        BasicConfigPrefs.saveConfig(app, ConfigBasic(teenagers = 0))
        assertFalse(BasicConfigPrefs.isTeenagerMode(app))
    }

    @Test
    fun statusBarAndSystemUiFlags() {
        val a = activity(AppCompatActivity::class.java)
        val decor = a.window.decorView
        // Starting from LAYOUT_STABLE shows that setStatusBarDarkIcons only adds or clears the
        // light-status-bar bit and leaves the other flags alone.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        StatusBarHelper.setStatusBarDarkIcons(a, true)
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.systemUiVisibility)
        StatusBarHelper.setStatusBarDarkIcons(a, false)
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.systemUiVisibility)
        // applyStatusBar replaces the flags and sets the colour.
        StatusBarHelper.applyStatusBar(a, android.R.color.white, true)
        // LAYOUT_STABLE is gone here, which shows that applyStatusBar overwrites the whole flag
        // word.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.systemUiVisibility)
        // android.R.color.white resolves to opaque white, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF.toInt(), a.window.statusBarColor)

        SystemUiUtils.hideSystemBars(a, true)
        val hidden = decor.systemUiVisibility
        assertTrue(hidden and View.SYSTEM_UI_FLAG_FULLSCREEN != 0 && hidden and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)
        // After showSystemBars only FULLSCREEN is cleared; hide-navigation stays set and the
        // light-status-bar bit is set as well.
        SystemUiUtils.showSystemBars(a, false)
        assertEquals(0, decor.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN)
        assertTrue(decor.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION != 0)
        assertTrue(decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        // The transparent status bar is colour 0, combined with LAYOUT_FULLSCREEN so that content
        // is laid out under it.
        SystemUiUtils.setTransparentStatusBar(a)
        assertEquals(0, a.window.statusBarColor)
        assertTrue(decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN != 0)
    }

    @Test
    fun clickThrottleAndRequestGuard() {
        // The sleep lets any earlier click in this process age out, so the first check counts as a
        // fresh click and the immediate second one is throttled.
        Thread.sleep(650)
        assertFalse(RequestGuard.isClickTooSoon())
        assertTrue(RequestGuard.isClickTooSoon())
        assertTrue(RequestGuard.checkRequest(app))
        // The request timer is separate from the click timer: after this shorter wait the first
        // isRequestTooSoon call passes and the one made at once after it is refused.
        Thread.sleep(150)
        assertFalse(RequestGuard.isRequestTooSoon())
        assertTrue(RequestGuard.isRequestTooSoon())

        // Offline: no network and a ping that fails.
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the device looks offline, and the ping's shell tail then decides
        // what checkOffline returns.
        shadowOf(cm).setActiveNetworkInfo(null)
        try {
            System.setProperty("app.ping.host", "127.0.0.1 >/dev/null 2>&1; false")
            assertTrue(RequestGuard.checkOffline(app))
            // The toast is shown through the main looper, so it is idled before reading the latest
            // toast's text.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(app.getString(com.galdarix.ctsq.R.string.login_no_net), (ShadowToast.getLatestToast().view as TextView).text)
            System.setProperty("app.ping.host", "127.0.0.1 >/dev/null 2>&1; true")
            assertFalse(RequestGuard.checkOffline(app))
        } finally {
            System.setProperty("app.ping.host", "127.0.0.1")
        }
    }

    @Test
    fun activityStackStartsFromTheTopAndMatchesExactClasses() {
        val first = activity(Activity::class.java)
        val top = activity(AppCompatActivity::class.java)
        // first is pushed before top, so top is the activity returned as the stack's top.
        ActivityStack.push(first)
        ActivityStack.push(top)
        try {
            assertSame(top, ActivityStack.getTopActivity())
            // Matching is by exact class: the plain Activity entry matches, but FragmentActivity
            // does not, even though the top entry is an AppCompatActivity and so a
            // FragmentActivity.
            assertTrue(ActivityStack.containsActivity(Activity::class.java))
            assertFalse(ActivityStack.containsActivity(FragmentActivity::class.java))
            ActivityStack.startActivityWithBundle(Activity::class.java, Bundle().apply { putInt("SKIP_TYPE", 2) })
            // The start goes through the top activity, so its shadow records the intent together
            // with the bundle's extras.
            val started = shadowOf(top).nextStartedActivity
            assertEquals(Activity::class.java.name, started.component!!.className)
            assertEquals(2, started.getIntExtra("SKIP_TYPE", 0))
        } finally {
            ActivityStack.remove(top)
            ActivityStack.remove(first)
        }
        // Once both entries are removed, the AppCompatActivity is no longer found.
        assertFalse(ActivityStack.containsActivity(AppCompatActivity::class.java))
    }

    @Test
    fun permissionHelperRequestsWhatIsMissing() {
        val a = activity(Activity::class.java)
        // Nothing is granted yet, so the check returns false and requests all of PERMISSIONS with
        // the caller's code 7.
        assertFalse(PermissionHelper.checkPermissions(a, PermissionHelper.getPermissions(), 7))
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(7, request.requestCode)
        assertArrayEquals(PermissionHelper.PERMISSIONS, request.requestedPermissions)
        shadowOf(app).grantPermissions(*PermissionHelper.PERMISSIONS)
        assertTrue(PermissionHelper.checkPermissions(a, PermissionHelper.getPermissions(), 7))
        // WRITE_SETTINGS goes through the system settings screen.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        // An errored WRITE_SETTINGS app-op makes the check fail, and the same request code, 8, is
        // passed on to the settings screen started for a result.
        assertFalse(PermissionHelper.checkPermissions(a, arrayOf(Manifest.permission.WRITE_SETTINGS), 8))
        val settings = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.action)
        assertEquals(8, settings.requestCode)
    }
}
