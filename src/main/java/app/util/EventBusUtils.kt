/*
 * Wraps the default EventBus so that register and unregister are skipped when the object is
 * already in the requested state.
 */
package app.util

import org.greenrobot.eventbus.EventBus

object EventBusUtils {
    fun register(obj: Any?) {
        if (!EventBus.getDefault().isRegistered(obj)) EventBus.getDefault().register(obj)
    }

    fun unregister(obj: Any?) {
        if (EventBus.getDefault().isRegistered(obj)) EventBus.getDefault().unregister(obj)
    }

    fun post(event: Any?) {
        EventBus.getDefault().post(event)
    }
}
