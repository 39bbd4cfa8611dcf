/*
 * Stand-in for the QQ SDK's answer listener (the SDK is not served): called with the login's JSON
 * answer, an error, or a cancel.
 */
package com.tencent.tauth

interface IUiListener {
    fun onComplete(response: Any?)
    fun onError(e: UiError?)
    fun onCancel()
}
