/*
 * Checks what MyApp.onCreate leaves behind once Robolectric has created the application:
 * MyApp.context set, TTAdSdk initialized, a valid device id, a process lifecycle observer and a
 * working toast helper. The logger check switches LogUtils on, logs a list, and reads the result
 * both from the day's file under cacheDir/log and from the ShadowLog entries. It then switches
 * logging off and checks that nothing more reaches ShadowLog.
 */
package com.galdarix.ctsq

import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.init.SdkInitializer
import app.util.DeviceInfo
import app.util.log.LogUtils
import com.bytedance.sdk.openadsdk.TTAdSdk
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MyAppTest {
    @Test
    fun onCreateRunsItsSteps() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApp)
        // The same instance, not merely an equal context.
        assertSame(app, MyApp.context)
        assertTrue(TTAdSdk.isInitSuccess)
        assertTrue(DeviceInfo.isDeviceIdValid())
        assertTrue((ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).observerCount > 0)

        SdkInitializer.showToast("hello")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((ShadowToast.getLatestToast().view as TextView).text == "hello")

        // The logger is off in a non-debuggable build; switched on, it formats through ArrayListFormatter.
        LogUtils.getConfig().setLogSwitch(true).setConsoleSwitch(true)
        // With no dir set, the day's file goes to the app's log folder, where older ones are deleted.
        val old = File(app.cacheDir, "log/2020-01-01.log").apply { parentFile!!.mkdirs(); writeText("old"); setLastModified(0) }
        LogUtils.log("MyAppTest", "list", arrayListOf(1, 2))
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        assertTrue(File(app.cacheDir, "log/$day.log").readText().contains("list LogUtils Formatter ArrayList"))
        assertFalse(old.exists())
        val logged = ShadowLog.getLogsForTag("MyAppTest").map { it.msg }
        // logged.toString() is the failure message, which lists every line logged under the tag.
        assertTrue(logged.toString(), logged.any { it.contains("list LogUtils Formatter ArrayList { [1, 2] }") })
        assertTrue(logged.any { it.contains("ExtraKey: ExtraValue") })
        LogUtils.getConfig().setLogSwitch(false)
        LogUtils.log("MyAppTest2", "off")
        // With the log switch off, a call leaves no line under its tag.
        assertTrue(ShadowLog.getLogsForTag("MyAppTest2").isEmpty())
    }
}
