package app.util

/**
 * Click/request debounce state: a click passes at most once per 600 ms,
 * a request at most once per 100 ms.
 */
object ClickThrottle {
    private var lastClickTime: Long = 0
    private var clickInterval: Int = 600
    private var lastRequestTime: Long = 0
    private var requestInterval: Int = 100

    @Synchronized
    fun isClickAllowed(): Boolean {
        val nowTime = System.currentTimeMillis()
        if (nowTime - lastClickTime > clickInterval) {
            lastClickTime = nowTime
            return true
        }
        return false
    }

    @Synchronized
    fun isRequestAllowed(): Boolean {
        val nowTime = System.currentTimeMillis()
        if (nowTime - lastRequestTime > requestInterval) {
            lastRequestTime = nowTime
            return true
        }
        return false
    }
}
