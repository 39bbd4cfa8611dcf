/*
 * Sets the status bar background color and whether its icons are drawn dark, for use over light
 * backgrounds. applyStatusBar first tries two vendor-specific routes through reflection, each
 * returning false when its hidden field or method is absent. It then applies the standard window
 * settings chosen by API level. setStatusBarDarkIcons instead toggles only the light-status-bar
 * bit through the Window extension and keeps the other visibility flags.
 */
package app.util

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/**
 * 帮助类
 */
object StatusBarHelper {

    /**
     * colorRes is a color resource id resolved with resources.getColor; isDarkColor true asks for
     * dark icons.
     */
    fun applyStatusBar(activity: AppCompatActivity, colorRes:Int, isDarkColor: Boolean) {
        // 小米改变状态栏图标颜色
        setMiuiDarkIcons(activity, isDarkColor)
        // 魅族改变状态栏图标颜色
        setMeizuDarkIcons(activity, isDarkColor)

        // From Lollipop on, the decor view flags are assigned, not merged: with dark icons only
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is left set, otherwise only
        // SYSTEM_UI_FLAG_LAYOUT_STABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isDarkColor) {
                // Change status bar icon and text color (Android 6.0+)
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                // 设置状态栏背景色
                activity.window.statusBarColor = activity.resources.getColor(colorRes)
            } else {
                // 设置状态栏背景色
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                activity.window.statusBarColor = activity.resources.getColor(colorRes)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            activity.window.attributes.apply {
                // On KitKat the bar is only made translucent, and colorRes is not used in this
                // branch.
                flags = flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            }
        }
    }

    fun setStatusBarDarkIcons(activity: Activity, isDarkColor: Boolean) {
        activity.window.setLightStatusBarFlag(isDarkColor);
    }

    fun Window.setLightStatusBarFlag(isDarkColor: Boolean) {
        // 小于6.0的android版本直接退出
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        var systemUiVisibility = decorView.systemUiVisibility

        // 判断状态栏颜色是白色
        if (isDarkColor) {
            // 浅色模式，设置状态栏字体颜色为灰色
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // 深色模式，设置状态栏字体颜色为白色
            systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        // Only bit 0x2000 changes: when clearing, 0x2100 (light bar plus layout stable) becomes
        // 0x0100; when setting, 0x0100 becomes 0x2100.
        decorView.systemUiVisibility = systemUiVisibility
    }

    /**
     * 设置魅族状态下状态栏颜色
     */
    fun setMeizuDarkIcons(activity: AppCompatActivity, isDarkColor: Boolean): Boolean {
        if (null != activity.window) {
            try {
                val lp = activity.window.attributes
                // Both fields are looked up by name on WindowManager.LayoutParams; where either is
                // not declared, getDeclaredField throws and the method returns false.
                val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags = WindowManager.LayoutParams::class.java
                        .getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                // getInt(null) reads the bit from a static field, while meizuFlags is read from
                // this window's params, so the other bits in it are kept.
                val bit = darkFlag.getInt(null)
                var value = meizuFlags.getInt(lp)
                if (isDarkColor) {
                    value = value or bit
                } else {
                    value = value and bit.inv()
                }
                meizuFlags.setInt(lp, value)
                // Assigning the params back makes the window apply the changed flags.
                activity.window.attributes = lp
                return true
            } catch (e: Exception) {
            }

        }
        return false
    }

    /**
     * 设置小米系统状态栏颜色
     */
    fun setMiuiDarkIcons(activity: AppCompatActivity, isDarkColor: Boolean): Boolean {
        if (null != activity.window) {
            val clazz = activity.window.javaClass
            try {
                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                // For a static field the object passed to getInt is ignored, so passing the class
                // works.
                val darkModeFlag = field.getInt(layoutParams)
                // setExtraFlags is looked up on the window's runtime class; both calls below pass
                // the dark-mode bit second and differ only in the first argument, the bit to turn
                // it on and 0 to turn it off.
                val setExtraFlagsMethod = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE)
                if (isDarkColor) {
                    setExtraFlagsMethod.invoke(activity.window, darkModeFlag, darkModeFlag)// 状态栏透明且黑色字体
                } else {
                    setExtraFlagsMethod.invoke(activity.window, 0, darkModeFlag)// 清除黑色字体
                }
                return true
            } catch (e: Exception) {
            }

        }
        // Reached when the window is null or any reflective step threw.
        return false
    }


}
