/*
 * Stand-in for the QQ SDK's entry point (the SDK and the QQ app are not to be had): login answers
 * at once, as the QQ app would after the user agreed, with a fixed openid and access token.
 */
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import org.json.JSONObject

class Tencent private constructor(val appId: String) {
    /** Returns 0; the answer goes to listener before this returns. */
    fun login(activity: Activity, scope: String, listener: IUiListener): Int {
        val openId = "qq-openid-1"
        // Unlike the QQ SDK, which answers through onActivityResultData after the QQ app returns.
        listener.onComplete(
            JSONObject().put("ret", 0).put("openid", openId)
                .put("access_token", "qq-" + openId).put("expires_in", 7776000)
        )
        return 0
    }

    companion object {
        @JvmStatic
        fun createInstance(appId: String, context: Context): Tencent = Tencent(appId)
    }
}
