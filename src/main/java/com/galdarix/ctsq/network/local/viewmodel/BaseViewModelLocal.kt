/*
 * Base view model that sends Rx requests through a RequestHandler tied to the current loadingView
 * and reports outcomes as ViewState codes on a single LiveData. request hands the success data to
 * the caller's lambda before posting state 2, and turns any ApiException into state 1 with its
 * message.
 */
package com.galdarix.ctsq.network.local.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.callback.FullCallback
import app.net.exception.ApiException
import app.net.model.ApiResponse
import app.net.request.RequestHandler
import app.net.view.LoadingStateView
import app.net.view.ViewState
import io.reactivex.Observable

/**
 * A view model whose requests go through [RequestHandler], which shows [loadingView]'s loading
 * while one runs; a view (ViewModelStateView) observes [getViewState]: 1 error, 2 loading finished,
 * 3 message, 4 empty.
 */
open class BaseViewModelLocal : ViewModel() {
    private val viewState = MutableLiveData<ViewState>()
    /** The activity that this view model drives (set by BaseActivity). */
    var loadingView: LoadingStateView? = null
    /**
     * A new RequestHandler is built on every access, so it always uses whichever loadingView is
     * set at that moment, null included.
     */
    protected val requestHandler get() = RequestHandler(loadingView)

    fun getViewState(): LiveData<ViewState> = viewState

    protected fun setViewState(state: Int, text: String = "") {
        // setValue must run on the main thread, so request's callbacks have to be delivered there.
        viewState.value = ViewState(state).apply { this.text = text }
    }

    /** Hands the data to [onResult] and then reports state 2; a failure reports state 1 with its message. */
    protected fun <T> request(observable: Observable<ApiResponse<T>>, onResult: (T?) -> Unit) {
        requestHandler.subscribeCallback(observable, object : FullCallback<T?> {
            override fun onResult(result: T?) {
                onResult(result)
                // State 2 is sent only after onResult returns, so observers see "finished" after
                // the data is in place; if onResult throws, state 2 is not sent.
                setViewState(2)
            }

            override fun onError(exception: ApiException) {
                setViewState(1, exception.message ?: "")
            }
        })
    }
}
