/*
 * Gives Activities a common skeleton. onCreate attaches an optional view model with this Activity
 * as its loading view, builds the view binding and sets it as content, registers with the event
 * bus and ActivityStack, then calls initView, initData and initListener in that order. onDestroy
 * undoes both registrations and dismisses loadingDialog. The class also implements
 * ViewModelStateView, so view models can report loading state back to the screen, partly through
 * LoadingDialogHelper.
 */
package com.galdarix.ctsq.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.net.view.ViewModelStateView
import ui.loading.LoadingDialogHelper
import app.util.ActivityStack
import app.util.EventBusUtils
import app.util.StatusBarHelper
import app.util.SystemUiUtils
import com.galdarix.ctsq.network.local.viewmodel.BaseViewModelLocal
import androidx.appcompat.app.AlertDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity<B : ViewBinding> : AppCompatActivity(), View.OnClickListener, ViewModelStateView {
    private val logTag = javaClass.simpleName

    /** Shared binding access for subclass rendering. */
    lateinit var binding: B
        private set
    protected var loadingDialog: AlertDialog? = null
    /**
     * Set in onCreate from initViewModel and exposed through getPrimaryViewModel; it stays null
     * when the subclass keeps the default hook.
     */
    private var viewModel: BaseViewModelLocal? = null

    override fun getPrimaryViewModel(): BaseViewModelLocal? = viewModel

    fun setViewModels(viewModels: List<BaseViewModelLocal>) = observeViewStates(viewModels)

    override fun getViewModels(): List<BaseViewModelLocal>? = super.getViewModels()

    override fun getViewContext(): Context = this

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun showLoading() {
        LoadingDialogHelper.show(this, false)
    }

    override fun showError(msg: String) {
        LoadingDialogHelper.dismiss()
    }

    override fun hideLoading() {
        super.showEmpty()
    }

    override fun showEmpty() {
        finish()
    }

    override fun showMessage(msg: String) = super.showMessage(msg)

    override fun <T> startActivity(clazz: Class<T>) {
        super<ViewModelStateView>.startActivity(clazz)
    }

    /**
     * ViewModelProvider(this) scopes the model to this Activity, so repeated calls with the same
     * class return one instance that survives configuration changes.
     */
    fun <T : BaseViewModelLocal> getViewModel(clazz: Class<T>): T = ViewModelProvider(this).get(clazz)

    /**
     * Optional hook for subclasses to set up LocalViewModel observers.
     * Default implementation delegates to [observeViewModels].
     */
    open fun initLocalViewModel() = observeViewModels()

    /** Optional hook returning the view model whose ViewState drives this Activity; see [getPrimaryViewModel]. */
    open fun initViewModel(): BaseViewModelLocal? = null

    /** Applies the status bar setup from [SystemUiUtils]. */
    fun initStatusBar() = SystemUiUtils.setTransparentStatusBar(this)

    /** Lets the content extend into the display cutout on API 28 and above. */
    fun setCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Reassigning window.attributes after changing the cutout mode is what makes the
            // window apply the new layout parameters.
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    /** Override to produce the [B] binding for this Activity. */
    abstract fun createBinding(): B

    open fun setStatusBarLight(isLight: Boolean) =
        StatusBarHelper.setStatusBarDarkIcons(this, isLight)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is created and given this Activity as its loadingView before any hook
        // runs, so initLocalViewModel and the later hooks already see it.
        viewModel = initViewModel()?.also { it.loadingView = this }
        initLocalViewModel()
        initStatusBar()
        setCutoutMode()
        // binding must be assigned before setContentView, because BaseAgentWebActivity overrides
        // setContentView to build its web view in parentView, which a subclass may take from
        // binding.
        binding = createBinding()
        setContentView(binding.root)
        EventBusUtils.register(this)
        // Pushing onto ActivityStack is what lets MyApp's lifecycle observer see, through
        // containsActivity, which screens are open.
        ActivityStack.push(this)
        initView()
        initData()
        initListener()
    }

    override fun onDestroy() {
        // Unregistering and removing from ActivityStack mirror onCreate, so a destroyed Activity
        // no longer receives bus events or counts in containsActivity checks.
        EventBusUtils.unregister(this)
        ActivityStack.remove(this)
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    /** Default-empty hooks intended to be overridden by subclasses. */
    open fun initView() {}

    open fun initData() {}

    open fun initListener() {}

    /**
     * Declared with Any and run on the main thread; subclasses override it to react to events
     * posted through EventBusUtils, such as the one from MyApp's lifecycle observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(action: Any) {}

    override fun onClick(v: View) {}
}
