/*
 * Converts dp and sp sizes to pixels and reads the status bar height, always from the system
 * Resources rather than from an app context.
 */
package app.util

import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue

object DisplayHelper {

    fun getDisplayMetrics(): DisplayMetrics {
        val res = Resources.getSystem()
        return res.displayMetrics
    }

    /**
     * Multiplies by the system density and truncates toward zero; at density 1.5, 3 dp gives 4.5
     * and returns 4.
     */
    fun dpToPx(value: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            getDisplayMetrics()
        ).toInt()
    }

    fun spToPx(value: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            value.toFloat(),
            getDisplayMetrics()
        ).toInt()
    }

    fun getStatusBarHeight(): Int {
        val res = Resources.getSystem()
        val resourceId =
            res.getIdentifier("status_bar_height", "dimen", "android")
        return res.getDimensionPixelSize(resourceId)
    }

}
