/*
 * Stand-in for the one-click-login SDK's sign-in service (not served, and its operator service is
 * not to be had): answers every login with code 1000 and a token for this device's number
 * (13800000000), which the app's backend turns into a user.
 */
package com.chuanglan.shanyan_sdk

import android.content.Context

object OneKeyLoginManager {
    fun interface LoginListener {
        fun onResult(code: Int, token: String?)
    }

    /** Answers on the caller's thread. */
    @JvmStatic
    fun openLoginAuth(context: Context, listener: LoginListener) {
        listener.onResult(1000, "onekey-13800000000")
    }
}
