/*
 * Base listener for SDK UI callbacks: onComplete drops null and empty JSON replies and forwards
 * non-empty ones to onResult, while errors and cancels are only logged.
 */
package app.sdk.tencent

import android.util.Log
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject

open class TencentBaseUiListener : IUiListener {
    override fun onComplete(response: Any?) {
        Log.e("aa", "onComplete:")
        Log.e("aa", response.toString())
        if (null == response) {
            Log.e("aa","")
            return
        }
        // The reply must be a JSONObject; any other type makes this cast throw.
        val jsonResponse = response as JSONObject
        if (jsonResponse.length() == 0) {
            Log.e("aa","")
            return
        }
        Log.e("aa","")
        onResult(jsonResponse)
    }

    /**
     * The default throws, so a subclass that expects replies must override this.
     */
    protected open fun onResult(jsonResponse: JSONObject) {
        throw NullPointerException()
    }

    override fun onError(e: UiError?) {
        Log.e("TencentBaseUiListener", "code:" + e!!.errorCode + ", msg:"
                + e.errorMessage + ", detail:" + e.errorDetail)
    }

    override fun onCancel() {
        Log.e("TencentBaseUiListener", "onCancel: ")
    }
}
