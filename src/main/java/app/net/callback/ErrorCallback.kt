/*
 * Callback that receives a successful result or an ApiException failure.
 */
package app.net.callback

import app.net.exception.ApiException

interface ErrorCallback<in T>: ResultCallback<T> {
    fun onError(exception:ApiException)
}
