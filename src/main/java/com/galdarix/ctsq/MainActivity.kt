/*
 * Hosts the three bottom-navigation tabs, the edit bar shared by list screens, the app-update
 * dialog and a delayed full-screen video ad. Screens and other code talk to it through posted
 * IndexedValue events: onEvent updates editType, allSelected and the edit-bar labels, and onClick
 * reads them back to post select-all or delete events. The user view model's LiveData feeds login
 * events and config, and saved config starts a one-second timer that opens the update dialog. The
 * ad runs on a Main-thread coroutine that waits 1500 ms, loads the ad, then shows it once cached.
 * onDestroy cancels that scope, disposes the timer and dismisses the dialog, so no callback
 * outlives the activity.
 */
package com.galdarix.ctsq

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment

import com.bytedance.pangle.ZeusParam
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.recreate.miyousp.widget.navigator.FixFragmentNavigator
import com.shulin.tools.util.download.DownloadUtil
import com.galdarix.ctsq.base.BaseActivity
import com.galdarix.ctsq.databinding.ActivityMainBinding
import com.galdarix.ctsq.model.bean.HomeNumOfCollectionRecordsBean
import com.galdarix.ctsq.model.bean.MainEditListBean
import com.galdarix.ctsq.network.local.viewmodel.BaseViewModelLocal
import com.galdarix.ctsq.ui.bookshelf.BookShelfFragment
import com.galdarix.ctsq.ui.home.HomeFragment
import com.galdarix.ctsq.ui.launch.TransitAdActivity
import com.galdarix.ctsq.ui.my.MyFragment
import com.galdarix.ctsq.ui.my.UserViewModelLocal
import com.galdarix.ctsq.widget.progressview.ProgressView
import com.umeng.analytics.MobclickAgent

import dagger.hilt.android.AndroidEntryPoint

import app.util.log.AppLog
import app.util.RequestGuard
import app.util.IndexedValue
import app.util.EventBusUtils
import app.util.ActivityStack
import app.util.AppUtils
import app.util.DateUtils
import app.util.login.LoginHelper
import app.util.ApkInstaller
import app.init.SdkInitializer
import app.ads.AdManagerHolder
import app.di.AppPaths
import app.storage.prefs.BasicConfigPrefs
import app.storage.prefs.UserInfoPrefs
import ui.dialog.CustomDialogBuilder
import app.common.json.JsonHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The fields below hold state shared between callbacks: edit-bar state written by events and read
 * by clicks, and the coroutine, timer and dialog handles that onDestroy and the dialog's dismiss
 * listener release.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    // region 常量
    companion object {
        /**
         * Window in milliseconds in which a second back press exits; handleBackPress uses a strict
         * greater-than, so a press exactly 2000 ms later still exits.
         */
        private const val BACK_PRESS_INTERVAL = 2000L
    }
    // endregion

    // region 成员变量（基础）
    private var lastBackPressTime: Long = 0
    /**
     * Assigned in initView before initData attaches its listener, so initView must run first.
     */
    private lateinit var navView: BottomNavigationView
    private lateinit var navController: NavController
    /**
     * Assigned in initViewModel; refreshUserState and the login events call it, so they depend on
     * that having run.
     */
    private lateinit var userViewModel: UserViewModelLocal
    /**
     * True only while every listed record is marked for deletion; set from event 400003, reset by
     * event 400002, and read by onClick.
     */
    private var allSelected = false
    /**
     * Chooses which event ids onClick posts: 1 and 2 map to different id pairs, and any other
     * value makes the edit-bar buttons do nothing.
     */
    private var editType = 0
    // endregion

    // region 成员变量（广告）
    var fullScreenVideoAd: TTFullScreenVideoAd? = null
    /**
     * Recreated by delayLoadFullScreenVideoAd and set to null by cancelCoroutineScope, so a null
     * value means no ad delay is pending.
     */
    private var coroutineScope: CoroutineScope? = null
    /**
     * Kept so onDestroy can dismiss a dialog that is still open.
     */
    var updateDialog: CustomDialogBuilder? = null
    /**
     * The pending update-dialog timer; disposed on dismiss and in onDestroy so a late tick cannot
     * open a dialog.
     */
    private var timerDisposable: Disposable? = null
    // endregion

    // region 生命周期
    override fun initView() {
        setStatusBarLight(true)
        navView = binding.navView
        // The navigation graph is installed here, so the start tab is in place before initData
        // wires the bottom bar.
        initNavController()
        loadAdOnStart()
        AppLog.log("-------------- " + ZeusParam.Builder().build().appName)
    }

    override fun createBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * Registers both observers with this activity as lifecycle owner, so they stop receiving
     * updates once it is destroyed.
     */
    override fun initViewModel(): BaseViewModelLocal {
        userViewModel = getViewModel(UserViewModelLocal::class.java)
        userViewModel.userLiveData().observe(
            this,
            Observer { userBean ->
                if (UserInfoPrefs.saveUser(getViewContext(), userBean)) {
                    // Posts only when saveUser reports true; the value is whether the stored id is
                    // positive, e.g. id 0 posts false.
                    EventBusUtils.post(
                        IndexedValue(
                            1000008,
                            UserInfoPrefs.getId(getViewContext()) > 0
                        )
                    )
                }
            })
        // Config changes flow into prefs first, because startUpdateTimerIfNeeded and
        // showUpdateDialog read the URL, type, content and version back from BasicConfigPrefs and
        // not from this object.
        userViewModel.configLiveData().observe(
            this,
            Observer { config ->
                if (BasicConfigPrefs.saveConfig(this, config)) {
                    startUpdateTimerIfNeeded()
                }
            })
        return userViewModel
    }

    override fun initData() {
        binding.flDelete.setOnClickListener(this)
        binding.flSelectAll.setOnClickListener(this)
        // Each tab calls navigate only when a different destination is showing, so reselecting the
        // current tab leaves the back stack alone; unknown item ids return false and the selection
        // is not applied.
        navView.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                return when (item.itemId) {
                    R.id.navigation_home -> {
                        // A null destination counts as different, so the first selection always
                        // navigates.
                        val current = navController.currentDestination
                        if (current == null || current.id != R.id.navigation_home) {
                            navController.navigate(R.id.navigation_home)
                        }
                        true
                    }
                    R.id.navigation_shelf -> {
                        val current = navController.currentDestination
                        if (current == null || current.id != R.id.navigation_shelf) {
                            navController.navigate(R.id.navigation_shelf)
                        }
                        true
                    }
                    R.id.navigation_my -> {
                        val current = navController.currentDestination
                        if (current == null || current.id != R.id.navigation_my) {
                            navController.navigate(R.id.navigation_my)
                        }
                        true
                    }
                    else -> false
                }
            }
        })
    }

    /**
     * Login check, server refresh and the daily reset of the listening allowance run in this order
     * each time the activity is set up.
     */
    override fun initListener() {
        checkLoginState()
        refreshUserState()
        // Counts whole days between the stored login time and now; when it is 1 or more the stored
        // time moves to now and the daily allowance is refilled.
        val daysSinceLogin = DateUtils.daysBetween(
            Date(BasicConfigPrefs.getUserLoginTime(this)),
            Date(System.currentTimeMillis())
        )
        if (daysSinceLogin >= 1) {
            AppLog.log("初始化听书时间")
            BasicConfigPrefs.setUserLoginTime(this, System.currentTimeMillis())
            // 60 * 1000 * 10 = 600000 ms, a fresh ten-minute allowance for the new day.
            BasicConfigPrefs.setListeningTimeOfTheDay(this, 60 * 1000 * 10L)
        }
    }

    /**
     * Cleanup runs after super.onDestroy: the ad delay is cancelled, the update timer disposed and
     * the dialog dismissed, each handle then cleared so it is never released twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelCoroutineScope()
        timerDisposable?.let {
            it.dispose()
            timerDisposable = null
        }
        updateDialog?.let {
            it.dismiss()
            updateDialog = null
        }
    }
    // endregion

    // region 点击/事件响应
    override fun onClick(view: View) {
        // Select-all posts the negation of allSelected as a request to toggle, while delete posts
        // allSelected unchanged; editType picks between the id pairs 400004/400005 and
        // 400009/400010.
        val id: Int = view.id
        if (id == R.id.fl_select_all) {
            if (this.editType == 1) {
                EventBusUtils.post(
                    IndexedValue(
                        400004,
                        !allSelected
                    )
                )
                return
            } else if (this.editType == 2) {
                EventBusUtils.post(
                    IndexedValue(
                        400009,
                        !allSelected
                    )
                )
                return
            } else {
                return
            }
        }
        // Both branches return right after posting, so one click posts at most one event.
        if (id == R.id.fl_delete) {
            if (this.editType == 1) {
                EventBusUtils.post(
                    IndexedValue(
                        400005,
                        allSelected
                    )
                )
                return
            } else if (this.editType == 2) {
                EventBusUtils.post(
                    IndexedValue(
                        400010,
                        allSelected
                    )
                )
                return
            } else {
                return
            }
        }
    }

    /**
     * Every action reaching this method must be an IndexedValue, or the cast below throws; unknown
     * indexes fall through the when and are ignored.
     */
    @SuppressLint("SetTextI18n")
    override fun onEvent(action: Any) {
        super.onEvent(action)
        val eventBusActionBean: IndexedValue<*> = action as IndexedValue<*>
        when (eventBusActionBean.index) {
            // Turning edit mode on or off always clears allSelected, so the next select-all click
            // posts true.
            400002 -> {
                val mainEditListBean: MainEditListBean = eventBusActionBean.value as MainEditListBean
                editType = mainEditListBean.type
                if (mainEditListBean.editorStatus) {
                    binding.llListEdit.visibility = View.VISIBLE
                } else {
                    binding.llListEdit.visibility = View.GONE
                }
                allSelected = false
            }
            // Redraws both edit-bar labels from the counts. For example numOfDelete 3 of numOfAll
            // 5 shows delete with "(3)" and the unselected select-all label; 5 of 5 sets
            // allSelected and switches to the cancel-all label; 0 resets both labels to their
            // disabled look.
            400003 -> {
                val numOfSelectionRecords: HomeNumOfCollectionRecordsBean = 
                    eventBusActionBean.value as HomeNumOfCollectionRecordsBean
                if (numOfSelectionRecords.numOfDelete > 0) {
                    // setCompoundDrawables draws with the drawable's own bounds, so each icon gets
                    // its intrinsic size first; without setBounds it would be drawn at zero size.
                    val drawableDeleteVector: Drawable? = 
                        ContextCompat.getDrawable(this, R.mipmap.ic_sc_16)
                    if (drawableDeleteVector != null) {
                        drawableDeleteVector.setBounds(
                            0,
                            0,
                            drawableDeleteVector.intrinsicWidth,
                            drawableDeleteVector.intrinsicHeight
                        )
                    }
                    binding.tvDeleteItem.setCompoundDrawables(drawableDeleteVector, null, null, null)
                    binding.tvDeleteItem.text = "删除(" + numOfSelectionRecords.numOfDelete + ")"
                    binding.tvDeleteItem.setTextColor(ContextCompat.getColor(this, R.color.color_f1f1f1))

                    // numOfAll must be positive as well as equal to numOfDelete; this branch
                    // already requires numOfDelete > 0.
                    if (numOfSelectionRecords.numOfAll > 0 
                        && numOfSelectionRecords.numOfAll == numOfSelectionRecords.numOfDelete) {
                        allSelected = true
                        val drawableVector: Drawable? = 
                            ContextCompat.getDrawable(this, R.mipmap.ic_sel_16)
                        if (drawableVector != null) {
                            drawableVector.setBounds(
                                0, 0,
                                drawableVector.intrinsicWidth,
                                drawableVector.intrinsicHeight
                            )
                        }
                        binding.tvSelectAllItem.text = "取消全选"
                        binding.tvSelectAllItem.setCompoundDrawables(drawableVector, null, null, null)
                        binding.tvSelectAllItem.setTextColor(ContextCompat.getColor(this, R.color.color_202020))
                    } else {
                        allSelected = false
                        val drawableDisableVector: Drawable? = 
                            ContextCompat.getDrawable(this, R.mipmap.ic_selno_16)
                        if (drawableDisableVector != null) {
                            drawableDisableVector.setBounds(
                                0, 0,
                                drawableDisableVector.intrinsicWidth,
                                drawableDisableVector.intrinsicHeight
                            )
                        }
                        binding.tvSelectAllItem.text = "全选"
                        binding.tvSelectAllItem.setCompoundDrawables(drawableDisableVector, null, null, null)
                        binding.tvSelectAllItem.setTextColor(ContextCompat.getColor(this, R.color.color_f1f1f1))
                    }
                } else {
                    // With nothing marked, the delete label loses its count and takes the grey
                    // icon and colour.
                    allSelected = false
                    val drawableDisableVector: Drawable? = 
                        ContextCompat.getDrawable(this, R.mipmap.ic_selno_16)
                    if (drawableDisableVector != null) {
                        drawableDisableVector.setBounds(
                            0, 0,
                            drawableDisableVector.intrinsicWidth,
                            drawableDisableVector.intrinsicHeight
                        )
                    }
                    binding.tvSelectAllItem.text = "全选"
                    binding.tvSelectAllItem.setCompoundDrawables(drawableDisableVector, null, null, null)
                    binding.tvSelectAllItem.setTextColor(ContextCompat.getColor(this, R.color.color_f1f1f1))

                    val drawableDeleteVector: Drawable? = 
                        ContextCompat.getDrawable(this, R.mipmap.ic_sc34_16)
                    if (drawableDeleteVector != null) {
                        drawableDeleteVector.setBounds(
                            0, 0,
                            drawableDeleteVector.intrinsicWidth,
                            drawableDeleteVector.intrinsicHeight
                        )
                    }
                    binding.tvDeleteItem.setCompoundDrawables(drawableDeleteVector, null, null, null)
                    binding.tvDeleteItem.text = "删除"
                    binding.tvDeleteItem.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
                }
            }
            1000007 -> {
                // The event's value must be a String; it is passed to tokenLogin paired with the
                // key token.
                userViewModel.tokenLogin(JsonHelper.buildJson(Pair.create("token", eventBusActionBean.value as String)))
            }
            1000010 -> {
                submitWxCode(eventBusActionBean.value as String)
            }
            // Opens TransitAdActivity only when the value is true and the activity stack does not
            // already hold one, so repeated events never stack a second copy.
            9000001 -> {
                if (eventBusActionBean.value as Boolean) {
                    val activityStack: ActivityStack = ActivityStack
                    if (!activityStack.containsActivity(TransitAdActivity::class.java)) {
                        val bundle: Bundle = Bundle()
                        bundle.putInt("SKIP_TYPE", AppPaths.adConfig.skipType)
                        activityStack.startActivityWithBundle(
                            TransitAdActivity::class.java,
                            bundle
                        )
                        // Must follow the start call so the custom enter and exit animations apply
                        // to this transition.
                        overridePendingTransition(R.anim.downupwait, R.anim.upupwait)
                    }
                }
            }
        }
    }

    /**
     * Back presses always go through the double-press check and never straight to the default
     * handling.
     */
    override fun onBackPressed() {
        handleBackPress()
    }
    // endregion

    // region 页面逻辑（私有）
    private fun checkLoginState() {
        // An id of 0 or less means no saved user, so the login flow is launched.
        if (UserInfoPrefs.getId(this) <= 0) {
            LoginHelper.launchLogin(this)
        } else {
            AppLog.log("用户已经登录不需要初始化闪验")
        }
    }

    /**
     * The user is refreshed only when online and logged in; config loads whenever online, whether
     * or not a user is saved.
     */
    private fun refreshUserState() {
        if (!RequestGuard.checkOffline(this) && UserInfoPrefs.getId(this) > 0) {
            userViewModel.refreshUser()
        }
        if (!RequestGuard.checkOffline(this)) {
            userViewModel.loadConfig()
        }
    }

    private fun initNavController() {
        // The !! throws if the layout has no fragment with this id, so the layout must contain the
        // nav host.
        val navHostFragment: Fragment = 
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
        navController = NavHostFragment.findNavController(navHostFragment)
        val navProvider: NavigatorProvider = navController.navigatorProvider
        val fragmentNavigator: FixFragmentNavigator = FixFragmentNavigator(
            this,
            navHostFragment.childFragmentManager,
            navHostFragment.id
        )
        // The navigator is added to the provider before the graph is built, because createNavGraph
        // makes its destinations from this navigator.
        navProvider.addNavigator(fragmentNavigator)
        // Assigning the graph displays its start destination, the home tab.
        navController.graph = createNavGraph(navProvider, fragmentNavigator)
    }

    private fun handleBackPress() {
        // Example: a press at 10000 ms after a previous one at 0 shows the toast and stores 10000;
        // another press at 11500 is within 2000 ms and exits.
        if (System.currentTimeMillis() - lastBackPressTime > BACK_PRESS_INTERVAL) {
            SdkInitializer.showToast("再按一次退出程序")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            // The analytics agent is told the process is ending before the activity finishes.
            MobclickAgent.onKillProcess(this)
            finish()
        }
    }

    private fun delayLoadFullScreenVideoAd() {
        // A new Main-dispatcher scope per call; cancelling it before the 1500 ms delay ends stops
        // the load, which is how onDestroy prevents a late ad.
        coroutineScope = CoroutineScope(Dispatchers.Main)
        coroutineScope?.launch {
            delay(1500)
            loadFullScreenVideoAd()
        }
    }

    /**
     * Safe to call repeatedly; after the first call the scope is null and the safe call does
     * nothing.
     */
    private fun cancelCoroutineScope() {
        coroutineScope?.cancel()
        coroutineScope = null
    }

    /**
     * The timer only starts when a download URL is stored, since the install button downloads from
     * that URL.
     */
    private fun startUpdateTimerIfNeeded() {
        if (BasicConfigPrefs.getUrl(this).isNotEmpty()) {
            startUpdateTimer()
        }
    }

    private fun submitWxCode(code: String) {
        userViewModel.wxLogin(JsonHelper.buildJson(Pair.create("code", code)))
    }

    /**
     * A one-shot timer: after 1000 ms it switches to the main thread and builds the dialog.
     */
    private fun startUpdateTimer() {
        timerDisposable = 
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    @Throws(Exception::class)
                    override fun accept(time: Long) {
                        showUpdateDialog()
                    }
                })
    }

    /**
     * Builds the dialog, wires its buttons and dismiss handling, and only shows it when the stored
     * type allows it and the stored version code is newer than the installed one.
     */
    private fun showUpdateDialog() {
        val dialogView: View = LayoutInflater.from(this).inflate(R.layout.dialog_version_update, null)
        val dialog = CustomDialogBuilder(this, dialogView, Gravity.CENTER)
        dialog.setSize(true, false)
        dialog.apply()
        updateDialog = dialog
        val flProgress: ProgressView = dialogView.findViewById(R.id.fl_progress)
        val tv_cancel: TextView = dialogView.findViewById(R.id.tv_cancel)
        var tv_install: TextView = dialogView.findViewById(R.id.tv_install)
        var tv_content: TextView = dialogView.findViewById(R.id.tv_content)
        // The stored text holds a backslash followed by n; it is replaced with a real line break.
        tv_content.text = BasicConfigPrefs.getContent(this).replace("\\n", "\n")
        var isShow: Boolean = false
        // Type 0, or any value other than 1 or 2, leaves isShow false and the dialog is never
        // shown; 1 is dismissable with a cancel button; 2 hides cancel and blocks back and outside
        // touches.
        val type = BasicConfigPrefs.getType(this)
        if (type == 0) {
            isShow = false
        } else if (type == 1) {
            tv_cancel.visibility = View.VISIBLE
            isShow = true
            updateDialog?.setCanceledOnTouchOutside(true)
            updateDialog?.setCancelable(true)
            updateDialog?.apply()
        } else if (type == 2) {
            tv_cancel.visibility = View.GONE
            isShow = true
            updateDialog?.setCanceledOnTouchOutside(false)
            updateDialog?.setCancelable(false)
            updateDialog?.apply()
        }
        dialogView.findViewById<View>(R.id.tv_install).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When checkRequest returns true the click is ignored and no download starts.
                if (RequestGuard.checkRequest(this@MainActivity)) {
                    return
                }
                // Starts at -1 so the first report, even 0, always updates the view; equal repeats
                // are then skipped.
                var lastProgress = -1
                val downloadUtil = DownloadUtil(this@MainActivity, BasicConfigPrefs.getUrl(this@MainActivity))
                downloadUtil.setCallback(object : DownloadUtil.Callback {
                        override fun onStart() {
                            tv_cancel.visibility = View.GONE
                            tv_install.visibility = View.GONE
                            flProgress.visibility = View.VISIBLE
                        }

                        override fun onProgress(progress: Int) {
                            if (lastProgress != progress) {
                                lastProgress = progress
                                flProgress.setProgress(progress)
                                flProgress.setLabelText("当前进度 " + progress + "%")
                            }
                        }

                        // A null or empty path is ignored and the progress view stays visible;
                        // install failures are only logged.
                        override fun onSuccess(apkPath: String?) {
                            if (apkPath == null || apkPath.isEmpty()) {
                                return
                            }
                            try {
                                ApkInstaller.install(this@MainActivity, File(apkPath))
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Log.e("aa", "eeeee     " + e)
                            }
                        }

                        override fun onError(throwable: Throwable?) {
                            Log.e("aa", " throwable ============== " + throwable)
                            // The buttons come back, so the download can be tried again.
                            flProgress.visibility = View.GONE
                            tv_install.visibility = View.VISIBLE
                            // Cancel returns only for type 1, matching the dialog layout where
                            // type 2 never shows it.
                            if (type == 1) tv_cancel.visibility = View.VISIBLE
                        }
                    })
                downloadUtil.start()
            }
        })
        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Clicks that come too soon after the last one are dropped.
                if (RequestGuard.isClickTooSoon()) {
                    return
                }
                updateDialog?.dismiss()
            }
        })
        // Dismissing by any path disposes the timer, so a dismissed dialog cannot be reopened by
        // that timer.
        updateDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialogInterface: DialogInterface) {
                timerDisposable?.let {
                    it.dispose()
                    timerDisposable = null
                }
            }
        })
        // Both codes parse as Long, and unparseable text counts as 0. Example: stored "105"
        // against installed "104" shows the dialog; stored "1.0.5" becomes 0 and never does.
        if (isShow && (BasicConfigPrefs.getVersionCode(this).toLongOrNull() ?: 0) > (AppUtils.getVersionCode(this).toLongOrNull() ?: 0)) {
            updateDialog?.show()
        }
    }

    /**
     * Builds in code the graph the tab listener navigates within: three fragment destinations
     * keyed by the menu item ids, each naming its fragment class, with home as the start.
     */
    private fun createNavGraph(navProvider: NavigatorProvider, fragmentNavigator: FixFragmentNavigator): NavGraph {
        val navGraph = NavGraph(NavGraphNavigator(navProvider))
        val destination1: FragmentNavigator.Destination = fragmentNavigator.createDestination()
        destination1.id = R.id.navigation_home
        destination1.className = HomeFragment::class.java.canonicalName!!
        navGraph.addDestination(destination1)

        val destination2: FragmentNavigator.Destination = fragmentNavigator.createDestination()
        destination2.id = R.id.navigation_shelf
        destination2.className = BookShelfFragment::class.java.canonicalName!!
        navGraph.addDestination(destination2)

        val destination3: FragmentNavigator.Destination = fragmentNavigator.createDestination()
        destination3.id = R.id.navigation_my
        destination3.className = MyFragment::class.java.canonicalName!!
        navGraph.addDestination(destination3)

        navGraph.setStartDestination(destination1.id)
        return navGraph
    }

    /**
     * The ad is stored once loaded and shown once the video is cached; a load error clears it and
     * cancels the scope.
     */
    private fun loadFullScreenVideoAd() {
        val adManager: TTAdManager = AdManagerHolder.get()
        val adNative: TTAdNative = adManager.createAdNative(getViewContext())
        val PortraitVerticalCodeId: String = "YOUR_FULLSCREEN_AD_CODE_ID"
        val adSlot: AdSlot = AdSlot.Builder().setCodeId(PortraitVerticalCodeId)
            .setExpressViewAcceptedSize(500f, 500f)
            .setSupportDeepLink(true)
            .setOrientation(TTAdConstant.VERTICAL)
            .build()
        adNative.loadFullScreenVideoAd(
            adSlot,
            object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String) {
                    AppLog.log(code.toString() + "   " + message)
                    if (fullScreenVideoAd != null) {
                        fullScreenVideoAd = null
                    }
                    cancelCoroutineScope()
                }

                // A null ad is ignored, so the field keeps its previous value.
                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    if (ad != null) {
                        fullScreenVideoAd = ad
                    }
                }

                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                }

                // Only this no-argument cached callback shows the ad; the field is cleared right
                // after showing so the same ad is never shown twice.
                override fun onFullScreenVideoCached() {
                    if (fullScreenVideoAd != null) {
                        showFullScreenVideoAd()
                        fullScreenVideoAd = null
                    }
                }
            }
        )
    }

    private fun showFullScreenVideoAd() {
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd!!.setFullScreenVideoAdInteractionListener(
                object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() {
                    }

                    override fun onAdVideoBarClick() {
                    }

                    // Closing the ad clears the field and the coroutine scope; skipping clears
                    // only the field.
                    override fun onAdClose() {
                        if (fullScreenVideoAd != null) {
                            fullScreenVideoAd = null
                        }
                        cancelCoroutineScope()
                    }

                    override fun onVideoComplete() {
                    }

                    override fun onSkippedVideo() {
                        if (fullScreenVideoAd != null) {
                            fullScreenVideoAd = null
                        }
                    }
                }
            )
            fullScreenVideoAd?.showFullScreenVideoAd(this)
        }
    }
    // endregion
    
    // region 广告相关
    private fun loadAdOnStart() {
        // Runs from initView, so the 1500 ms delay counts from view setup.
        delayLoadFullScreenVideoAd()
    }
    // endregion
}
