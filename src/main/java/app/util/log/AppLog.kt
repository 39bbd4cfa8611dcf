package app.util.log

import android.util.Log
import org.json.JSONObject

/** The app's debug log: one tag for plain messages, or the caller's own tag. */
object AppLog {
    private const val TAG = "AppLog"

    fun log(msg: String?) {
        Log.d(TAG, msg.toString())
    }

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /** Logs each field of a WeChat token answer (access_token, openid, ...). */
    fun handleTokenResult(result: JSONObject) {
        result.keys().forEach { log("token result", "$it = ${result.opt(it)}") }
    }
}
