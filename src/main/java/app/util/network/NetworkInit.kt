/*
 * Calls DeviceInfo.getDeviceId once during start-up and ignores the returned value, leaving any
 * keeping of it to DeviceInfo.
 */
package app.util.network

import android.content.Context
import app.util.DeviceInfo

/** What the network layer needs before the first request. */
object NetworkInit {
    /** Settles the device id once, so the request headers need no lookup. */
    fun init(context: Context) {
        DeviceInfo.getDeviceId(context)
    }
}
