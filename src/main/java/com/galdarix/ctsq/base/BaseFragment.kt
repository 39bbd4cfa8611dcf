/*
 * Gives Fragments a common skeleton like BaseActivity's, with the binding tied to the view's
 * lifetime. onCreate registers a callback on childFragmentManager that logs child fragment events
 * and keeps childFragments in step, then sets up view model observers. onCreateView builds the
 * binding, and onViewCreated registers with the event bus and runs initBinding, initView, initData
 * and initListener in that order. onDestroyView drops the binding and onDestroy unregisters from
 * the bus, and most lifecycle steps are logged under logTag.
 */
package com.galdarix.ctsq.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.net.view.ViewModelStateView
import app.util.EventBusUtils
import app.util.log.LogUtils
import com.galdarix.ctsq.network.local.viewmodel.BaseViewModelLocal
import androidx.appcompat.app.AlertDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment<B : ViewBinding> : Fragment(), View.OnClickListener, ViewModelStateView {
    /**
     * Taken from toString at construction, so the value includes this instance's identity and
     * tells two instances of the same class apart in logs.
     */
    val logTag: String = toString()
    private var _binding: B? = null
    /**
     * Holds the direct children currently alive in childFragmentManager: each is added on
     * onFragmentCreated and removed on onFragmentDestroyed.
     */
    private val childFragments = mutableListOf<Fragment>()
    private val fragmentLifecycleCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            LogUtils.log(logTag, "fragmentLifecycleCallback onFragmentAttached", fm, f)
        }

        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            LogUtils.log(logTag, "fragmentLifecycleCallback onFragmentCreated", fm, f)
            childFragments.add(f)
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            LogUtils.log(logTag, "fragmentLifecycleCallback onFragmentDestroyed", fm, f)
            childFragments.remove(f)
        }

        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            LogUtils.log(logTag, "fragmentLifecycleCallback onFragmentDetached", fm, f)
        }

        override fun onFragmentViewCreated(
            fm: FragmentManager,
            f: Fragment,
            v: View,
            savedInstanceState: Bundle?,
        ) {
            LogUtils.log(logTag, "fragmentLifecycleCallback onFragmentViewCreated", fm, f)
        }
    }

    private var dialog: AlertDialog? = null

    override fun getPrimaryViewModel(): BaseViewModelLocal? = super.getPrimaryViewModel()

    fun setViewModels(viewModels: List<BaseViewModelLocal>) = observeViewStates(viewModels)

    override fun getViewModels(): List<BaseViewModelLocal>? = super.getViewModels()

    /**
     * requireContext throws IllegalStateException when the fragment is not attached.
     */
    override fun getViewContext(): Context = requireContext()

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun showLoading() {}

    override fun showError(msg: String) {}

    override fun hideLoading() {
        super.showEmpty()
    }

    override fun showEmpty() {
        activity?.finish()
    }

    override fun showMessage(msg: String) = super.showMessage(msg)

    override fun <T> startActivity(clazz: Class<T>) {
        super<ViewModelStateView>.startActivity(clazz)
    }

    /**
     * ViewModelProvider(this) scopes the model to this Fragment, not its Activity, so the same
     * class returns one instance until the fragment is finally destroyed.
     */
    fun <T : BaseViewModelLocal> getViewModel(clazz: Class<T>): T = ViewModelProvider(this).get(clazz)

    /**
     * Optional hook for subclasses to set up LocalViewModel observers.
     * Default implementation delegates to [observeViewModels].
     */
    open fun initLocalViewModel() = observeViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.log(logTag, "onCreate", savedInstanceState)
        // recursive = false limits the callbacks to direct children, so fragments nested deeper
        // are neither logged nor tracked.
        childFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, false)
        initLocalViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        LogUtils.log(logTag, "onCreateView", inflater, container, savedInstanceState)
        // createBinding receives no inflater or container, so a subclass inflates on its own; the
        // binding exists only from here until onDestroyView.
        _binding = createBinding()
        return _binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
        dialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference lets the view tree be collected while the fragment stays alive,
        // for example on the back stack; reading binding after this throws NullPointerException.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        LogUtils.log(logTag, "onPause")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.log(logTag, "onResume")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtils.log(logTag, "onSaveInstanceState", outState)
    }

    override fun onStop() {
        super.onStop()
        LogUtils.log(logTag, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.log(logTag, "onViewCreated", view, savedInstanceState)
        // The hooks run only after the view exists, so they can use binding; bus registration
        // happens here as well, each time a view is created.
        EventBusUtils.register(this)
        initBinding()
        initView()
        initData()
        initListener()
    }

    /** Default-empty hooks intended to be overridden by subclasses. */
    open fun initBinding() {}

    open fun initView() {}

    open fun initData() {}

    open fun initListener() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(action: Any) {}

    override fun onClick(view: View) {}

    /** Override to produce the [B] binding for this Fragment. Called from [onCreateView]. */
    abstract fun createBinding(): B

    /** Shared binding access for subclass rendering. */
    val binding: B get() = _binding!!

}
