/*
 * Overrides or restores the screen brightness of one activity's window by changing a copy of its
 * layout attributes and assigning it back; any exception is printed and swallowed.
 */
package app.util

import android.app.Activity
import android.util.Log

object BrightnessUtils {
    /**
     * 设置亮度
     */
    fun setBrightness(activity: Activity, brightness: Int) {
        try {
            val lp = activity.window.attributes
            // Example: 128 becomes about 0.502, and 255 becomes about 1.0.
            lp.screenBrightness = (brightness * 0.003921569f)  // 1/255，亮度按最大 255 换算
            Log.d("BrightnessUtils", "lp.screenBrightness == " + lp.screenBrightness)
            activity.window.attributes = lp
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 重置为跟随系统亮度
     */
    fun resetBrightness(activity: Activity) {
        try {
            val lp = activity.window.attributes
            // -1 means no override, so the window follows the system brightness again.
            lp.screenBrightness = -1f
            activity.window.attributes = lp
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
