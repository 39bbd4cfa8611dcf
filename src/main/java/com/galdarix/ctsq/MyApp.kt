/*
 * Sets up process-wide state when the application starts. onCreate stores this instance in
 * companion fields, initialises third-party SDKs, logging, networking, ads and analytics in a
 * fixed order, and then registers a process lifecycle observer. The observer reads the shared
 * companion context, so setInstances must run before anything that touches MyApp.context. On a
 * return to the foreground, the observer may post an event on the event bus, throttled by a
 * timestamp kept in BasicConfigPrefs.
 */
package com.galdarix.ctsq

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.di.AppPaths
import app.storage.prefs.BasicConfigPrefs
import app.util.ActivityStack
import app.util.AppUtils
import app.util.DateUtils
import app.util.DeviceInfo
import app.util.EventBusUtils
import app.util.IndexedValue
import app.ads.AdManagerHolder
import app.init.SdkInitializer
import app.util.log.LogUtils
import app.util.network.NetworkInit
import com.galdarix.ctsq.ui.my.LoginActivity
import com.galdarix.ctsq.ui.user.EditProfileActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import dagger.hilt.android.HiltAndroidApp
import java.util.Date

@HiltAndroidApp
class MyApp : Hilt_MyApp() {

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
    }

    fun initAds() {
        AdManagerHolder.ensureInit(this)
    }

    fun setInstances() {
        application = this
        context = this
    }

    /**
     * Builds the LogUtils configuration with the master and console switches tied to isDebuggable,
     * so builds that are not debuggable keep them off. Writing to file stays on, and files are
     * kept for 3 days. The ArrayListFormatter is registered here.
     */
    fun initLogger() {
        val config: LogUtils.Config = LogUtils.getConfig()
            .setLogSwitch(isDebuggable)// log 总开关
            .setConsoleSwitch(isDebuggable)// 是否输出到控制台
            .setGlobalTag(null)
            .setLogHeadSwitch(true)// log 头信息开关
            .setSingleTagSwitch(false)
            .setDir("")// 日志文件路径
            .setTagPrefix("")
            .setFileSuffix(".log")
            .setLog2FileSwitch(true)// 是否存到文件
            .setBorderSwitch(true)// log 边框开关
            .setConsoleFilter(Log.VERBOSE).setFileFilter(Log.VERBOSE).setStackDeep(1)
            .setStackOffset(0)
            .setSaveDays(3)
            .addFormatter(ArrayListFormatter())
            .addExtraInfo("ExtraKey", "ExtraValue")
        LogUtils.init(config.toString())
    }

    fun registerLifecycleObserver() {
        // 注册App生命周期监听
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationLifecycleObserver())
    }

    /**
     * Registered on ProcessLifecycleOwner, so ON_START and ON_STOP describe the whole process
     * coming to the foreground or going to the background, not each Activity.
     */
    class ApplicationLifecycleObserver : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private fun onAppForeground() {
            // Proceeds only if at least 5000 ms have passed since the stored time. For example, a
            // time stored 3 s ago gives 3000 and nothing happens, while one stored 6 s ago gives
            // 6000 and the checks below run.
            if (DateUtils.millisBetween(Date(
                    BasicConfigPrefs.getForegroundShowAdTime(MyApp.context)), Date(
                    System.currentTimeMillis())) >= 5000) {
                // Does nothing while EditProfileActivity or LoginActivity is on ActivityStack, or
                // while AppPaths.isPathsReady() returns true.
                if (!ActivityStack.containsActivity(EditProfileActivity::class.java) &&
                    !ActivityStack.containsActivity(LoginActivity::class.java) &&
                    !AppPaths.isPathsReady()) {
                    // The timestamp is stored before the first-run check, so the first qualifying
                    // start also restarts the 5000 ms window even though it posts nothing.
                    BasicConfigPrefs.setForegroundShowAdTime(MyApp.context, System.currentTimeMillis())
                    // On the first qualifying start only the first-run flag is cleared; every
                    // later qualifying start posts IndexedValue(9000001, true) for bus
                    // subscribers.
                    if (!AppPaths.isFirstRun()) {
                        EventBusUtils.post(
                            IndexedValue(
                                9000001, true
                            )
                        )
                    } else {
                        AppPaths.setFirstRun(false)
                    }
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private fun onAppBackground() {

        }
    }

    fun initThirdPartyLibs() {
        SdkInitializer.init(this)
    }

    fun initAnalytics() {
        UMConfigure.preInit(this,
            "YOUR_UMENG_APP_KEY",
            DeviceInfo.getChannel(context),
        )

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        // UMeng SDK logging follows the same debuggable check as the logger.
        UMConfigure.setLogEnabled(isDebuggable)
    }

    /**
     * Recomputed from the package name on every read rather than cached.
     */
    val isDebuggable: Boolean
        get() = AppUtils.isDebuggable(this.packageName)

    /**
     * setInstances comes first because initAnalytics and the lifecycle observer read the companion
     * context; the observer is registered last, after every SDK is set up.
     */
    override fun onCreate() {
        super.onCreate()
        setInstances()

        initThirdPartyLibs()

        initLogger()

        NetworkInit.init(applicationContext)

        initAds()

        initAnalytics()

        registerLifecycleObserver()
    }

    companion object {
        /**
         * Both fields are lateinit and assigned only in setInstances, so reading them before
         * MyApp.onCreate has run throws UninitializedPropertyAccessException; the private setters
         * keep other classes from replacing them.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var application: MyApp
            private set

        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
            private set
    }
}
