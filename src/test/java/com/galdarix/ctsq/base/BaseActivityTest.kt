/*
 * Builds a minimal BaseActivity subclass whose primary view model is a StateViewModel, then drives
 * the loading dialog and finishing through view-model states. Probe records the primary view model
 * while initView runs, which shows it already exists by then. The test posts raw state codes and
 * checks the latest dialog and isFinishing after each one.
 */
package com.galdarix.ctsq.base

import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.net.model.ApiResponse
import com.galdarix.ctsq.network.local.viewmodel.BaseViewModelLocal
import com.galdarix.ctsq.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import io.reactivex.Observable
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    class StateViewModel : BaseViewModelLocal() {
        fun post(state: Int) = setViewState(state, "text")
        fun load(answer: Observable<ApiResponse<String>>) = request(answer) {}
    }

    class Probe : BaseActivity<ViewBinding>() {
        var atInitView: BaseViewModelLocal? = null
        /**
         * A bare FrameLayout as the root view, so no layout resource is needed.
         */
        override fun createBinding() = ViewBinding { FrameLayout(this) }
        override fun initViewModel() = getViewModel(StateViewModel::class.java)
        override fun initView() {
            atInitView = getPrimaryViewModel()
        }
    }

    @Test
    fun viewModelStatesDriveTheLoadingDialog() {
        val activity = Robolectric.buildActivity(Probe::class.java).setup().get()
        val vm = activity.atInitView as StateViewModel
        // A second getViewModel call returns the same instance, so the activity and the test share
        // one view model.
        assertSame(activity.getViewModel(StateViewModel::class.java), vm)
        // A request shows the loading dialog until it ends.
        vm.load(Observable.just(ApiResponse<String>().apply { code = 200 }))
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // The request completes on another thread, so the looper is polled until the dialog
        // closes.
        waitFor { !loading.isShowing }
        assertFalse(loading.isShowing)
        activity.showLoading()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // States 2 and 1 each dismiss a showing loading dialog; state 4 finishes the activity.
        vm.post(2)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        activity.showLoading()
        vm.post(1)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(activity.isFinishing)
        vm.post(4)
        assertTrue(activity.isFinishing)
    }
}
