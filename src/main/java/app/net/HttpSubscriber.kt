/*
 * Adapts an RxJava stream of DataWrapper results to the app's callback interfaces. onNext unwraps
 * the value for the callback; onError picks a path by callback type, turns errors that are not
 * ApiException into ServerException, and decides whether a toast is shown. With a null callback,
 * results and errors are dropped.
 */
package app.net

import app.init.SdkInitializer
import app.net.callback.ErrorCallback
import app.net.callback.FullCallback
import app.net.callback.ResultCallback
import app.net.exception.ApiException
import app.net.exception.ServerException
import app.net.model.DataWrapper
import app.util.log.AppLog
import io.reactivex.observers.DisposableObserver

class HttpSubscriber<T>(val callback: ResultCallback<T>?) :
    DisposableObserver<DataWrapper<T>>() {

    override fun onNext(result: DataWrapper<T>) {
        // The cast to T is unchecked at runtime, so whatever the wrapper holds, including null,
        // reaches onResult.
        callback?.onResult(result.value as T)
    }

    override fun onError(error: Throwable) {
        val callback = this.callback ?: return
        // A null or blank message becomes empty so the contains() checks and log lines never see
        // null.
        val message = error.message.takeUnless { it.isNullOrBlank() } ?: ""
        // A FullCallback takes the first branch even if it is also an ErrorCallback. Only that
        // branch and the fallback branch show a toast; ErrorCallback only logs.
        when (callback) {
            is FullCallback -> {
                if (error is ApiException) {
                    callback.onError(error)
                } else {
                    callback.onError(ServerException(message))
                }
                AppLog.log("", "Http onError == RequestMultiplyToastCallback == " + message)
                if (message.contains("No address associated with hostname")) {
                    SdkInitializer.showErrorToast("")
                }else{
                    SdkInitializer.showErrorToast(message)
                }
            }
            is ErrorCallback -> {
                if (error is ApiException) {
                    callback.onError(error)
                } else {
                    callback.onError(ServerException(message))
                }
                AppLog.log("", "Http onError == RequestMultiplyCallback == " + message)
            }
            else -> {
                AppLog.log("", "Http onError == other == " + message)
                if (message.contains("No address associated with hostname") || message.contains("isConnected failed") || message.contains(
                        "BEGIN_OBJECT"
                    )
                ) {
                    SdkInitializer.showErrorToast("")
                } else {
                    SdkInitializer.showErrorToast(message)
                }
            }
        }


    }

    override fun onComplete() {
    }

}
