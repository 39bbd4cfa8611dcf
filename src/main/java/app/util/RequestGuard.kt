package app.util

import android.content.Context
import com.galdarix.ctsq.R
import com.hjq.toast.ToastUtils

/**
 * Convenience wrapper around [ClickThrottle] and the network check so UI / repo code can
 * express their intent in domain language.
 */
object RequestGuard {
    /** @return `true` when the click should be dropped (too soon after the last click). */
    fun isClickTooSoon(): Boolean = !ClickThrottle.isClickAllowed()

    /**
     * Combined gate: returns `true` (drop) if the click window is still in cooldown,
     * or if the network is offline (a message is shown then).
     */
    fun checkRequest(context: Context): Boolean {
        if (!ClickThrottle.isClickAllowed()) return true
        if (!AppUtils.isOnline(context)) {
            ToastUtils.show(context.getString(R.string.login_no_net))
            return true
        }
        return false
    }

    /** @return `true` when the request should be dropped (too soon after the last request). */
    fun isRequestTooSoon(): Boolean = !ClickThrottle.isRequestAllowed()

    fun checkOffline(context: Context): Boolean {
        if (!AppUtils.isOnline(context)) {
            ToastUtils.show(context.getString(R.string.login_no_net))
            return true
        }
        return false
    }
}
