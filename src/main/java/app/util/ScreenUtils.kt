/*
 * Screen metrics, dp/px conversion, status-bar height and keyboard hiding. The status-bar height
 * is looked up once and cached in the object for later calls.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.os.Build

object ScreenUtils {
    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenDisplay = wm.defaultDisplay
        // Raw pixels of the default display, or 0 when there is none.
        return screenDisplay?.width ?: 0
    }

    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenDisplay = wm.defaultDisplay
        return screenDisplay?.height ?: 0
    }

    fun dp2px(context: Context?, dpValue: Float): Int {
        // Without a context, density 2 is assumed.
        return if (context == null) {
            (dpValue * 2).toInt()
        } else {
            val scale = context.resources.displayMetrics.density
            (dpValue * scale + 0.5f).toInt()
        }
    }

    fun px2dp(context: Context?, pxValue: Float): Int {
        // Without a context, density 2 is assumed.
        return if (context == null) {
            (pxValue / 2).toInt()
        } else {
            val scale: Float = context.resources.displayMetrics.density
            (pxValue / scale + 0.5f).toInt()
        }
    }

    /**
     * Holds the first positive height found, for the life of the process.
     */
    private var statusBarHeight = 0

    fun getStatusBarHeight(context: Context?): Int {
        if (statusBarHeight > 0) return statusBarHeight
        // With no context and nothing cached yet, this returns 0 rather than the 25 dp fallback.
        if (context == null) return statusBarHeight
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resId > 0) {
            statusBarHeight = context.resources.getDimensionPixelSize(resId)
        } else {
            // 反射读取系统内部的状态栏高度资源
            try {
                // Reflection is used only when the public dimen lookup finds no resource id; any
                // failure is printed and then falls through to the fallback.
                val c = Class.forName("com.android.internal.R\$dimen")
                val obj = c.newInstance()
                val field = c.getField("status_bar_height")
                field.isAccessible = true
                val x = field[obj].toString().toInt()
                statusBarHeight = context.resources.getDimensionPixelSize(x)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // 取不到时默认 25dp
        if (statusBarHeight <= 0) {
            // The fallback value is cached too, so later calls never retry the lookups.
            statusBarHeight = dp2px(context, 25f)
        }
        return statusBarHeight
    }

    fun setStatusBarPadding(context: Context, view: View) {
        // Below KitKat the view's padding is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setPadding(0, getStatusBarHeight(context), 0, 0)
        }
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The decor view's window token identifies the window whose keyboard is hidden.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }
    }
}
