package app.util

import l.a.a.c

object EventBusUtils {

    fun register(obj: Any?) {
        if (!c.c().j(obj)) c.c().p(obj)
    }

    fun unregister(obj: Any?) {
        if (c.c().j(obj)) c.c().r(obj)
    }

    fun post(event: Any?) {
        c.c().l(event)
    }
}
