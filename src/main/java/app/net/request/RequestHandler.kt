/*
 * Runs API response streams through RxJava and reports the outcome to observers or callbacks,
 * optionally driving a LoadingStateView. Each Observable is subscribed on the IO scheduler and
 * observed on the main thread. It is then unwrapped in flatMap: a success emits a DataWrapper, and
 * any other code becomes a ServerException. Code 402 also updates the stored login state and posts
 * EventBus events before it fails. Service instances come from ApiClientManager and are built
 * against apiUrl.
 */
package app.net.request

import android.annotation.SuppressLint
import app.net.ApiClientManager
import app.net.HttpSubscriber
import app.net.callback.ResultCallback
import app.net.exception.ServerException
import app.net.model.ApiResponse
import app.net.model.DataWrapper
import app.net.view.LoadingStateView
import app.storage.prefs.BasicConfigPrefs
import app.storage.prefs.UserInfoPrefs
import app.util.log.AppLog
import app.util.EventBusUtils
import app.util.IndexedValue
import com.galdarix.ctsq.MyApp
import com.galdarix.ctsq.model.api.ApiService
import io.reactivex.observers.DisposableObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

public class RequestHandler(private val view: LoadingStateView?) {

    /**
     * Emits the single value and then completes; an exception thrown while emitting goes to
     * onError instead.
     */
    private fun <T : Any> emitValue(value: T): Observable<T> {
        return Observable.create { emitter ->
            try {
                emitter.onNext(value)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }


    private fun showLoading() {
        view?.showLoading()
    }

    private fun hideLoading(){
        view?.hideLoading()
    }

    /**
     * Wraps the callback in an HttpSubscriber; the loading view is shown unless isSilent is true.
     */
    internal fun<T> subscribeCallback(observable: Observable<ApiResponse<T>>, callback:ResultCallback<T>, isSilent: Boolean = false){
        subscribeWithLoading(observable, HttpSubscriber(callback), isSilent)
    }

    @SuppressLint("CheckResult")
    internal fun <T> subscribeWithLoading(
        observable: Observable<ApiResponse<T>>,
        observer: DisposableObserver<DataWrapper<T>>,
        isSilent: Boolean
    ) {
        // The hooks run once on subscribe and once on completion, error or disposal, so each shown
        // loading view is hidden again; silent calls skip both.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { if (!isSilent) showLoading() }
            .doFinally { if (!isSilent) hideLoading() }
            .flatMap{ t ->
                AppLog.log("${t.code} == ${t.message}")
                // Either check is enough, so code 500 with message SUCCESS still counts as
                // success; the payload may be null, hence the DataWrapper.
                if(t.code == 200 || t.message == "SUCCESS") {
                    emitValue(DataWrapper(t.data))
                } else if (t.code == 402){
                    // 402: login has expired
                    if (BasicConfigPrefs.isUserLoginOut(MyApp.context)) {
                        // Reached when the logout flag is set: it is reset and event 1000003 is
                        // posted; otherwise user info is cleared, and events follow only if that
                        // returns true.
                        BasicConfigPrefs.setUserLoginOut(MyApp.context, false)
                        EventBusUtils.post(IndexedValue(1000003, null))
                    } else if (UserInfoPrefs.clearAll(MyApp.context)) {
                        EventBusUtils.post(IndexedValue(1000001, null))
                        EventBusUtils.post(IndexedValue(1000004, false))
                    }
                    // Both 402 branches still end here, so the observer's error path runs.
                    throw ServerException("登录已过期，请您重新登录", t.code)
                } else {
                    // Any other code fails with the server message, or an unknown-error text when
                    // that message is null.
                    throw ServerException(t.message ?: "未知错误", t.code)
                }
            }
            .subscribeWith(observer)
    }

    internal fun <T> subscribeSilently(
        observable: Observable<ApiResponse<T>>,
        callback: ResultCallback<T>
    ) {
        subscribeWithLoading(observable, HttpSubscriber(callback), true)
    }

    internal fun apiService():ApiService{
        return createService(ApiService::class.java, apiUrl)
    }

    internal fun <T : Any> createService(clz: Class<T>, baseUrl: String):T{
        return ApiClientManager.instance.createService(clz, baseUrl)
    }

    companion object {
        /** The backend's address: the app.api.url setting, else the app's own host. */
        val apiUrl: String get() = System.getProperty("app.api.url", "http://api.app-backend.example")
    }
}
