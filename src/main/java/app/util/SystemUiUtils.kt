/*
 * Adds or clears system UI visibility bits on the activity's decor view to show or hide the status
 * and navigation bars, and makes the status bar transparent. Bits are ORed in or masked out, so
 * other flags already set stay unchanged; below KitKat the flag helpers do nothing.
 */
package app.util

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

object SystemUiUtils {
    fun clearSystemUiFlags(activity: Activity, uiFlags: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = activity.getWindow()
            val decorView = window.getDecorView()
            var newUiOptions = decorView.getSystemUiVisibility()
            // Masks out only the given bits, e.g. clearing FULLSCREEN keeps LAYOUT_FULLSCREEN, so
            // content still lays out behind the status bar.
            newUiOptions = newUiOptions and uiFlags.inv()
            decorView.setSystemUiVisibility(newUiOptions)
        }
    }

    fun setLayoutFullscreen(activity: Activity) {
        addSystemUiFlags(
            activity,
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )
    }

    fun setHideNavigationFlags(activity: Activity) {
        addSystemUiFlags(
            activity,
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        )
    }

    fun setImmersiveFlags(activity: Activity) {
        addSystemUiFlags(
            activity,
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        )
    }

    fun addSystemUiFlags(activity: Activity, uiFlags: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = activity.getWindow()
            val decorView = window.getDecorView()
            var newUiOptions = decorView.getSystemUiVisibility()
            // ORing in keeps earlier bits, so calling hideSystemBars with navigation hiding sets
            // the union of both flag sets.
            newUiOptions = newUiOptions or uiFlags
            decorView.setSystemUiVisibility(newUiOptions)
        }
    }

    fun showNavigationBar(activity: Activity) {
        clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    fun showStatusBar(activity: Activity) {
        clearSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    fun hideSystemBars(activity: Activity, needHideNavigationBar: Boolean) {
        // The status bar is always hidden here. The navigation bar is hidden only when
        // needHideNavigationBar is true.
        setImmersiveFlags(activity)
        if (needHideNavigationBar) {
            setHideNavigationFlags(activity)
        }
    }

    /**
     * Only the hide bits are cleared here; the LAYOUT and IMMERSIVE_STICKY bits stay set.
     */
    fun showSystemBars(activity: Activity, needShowNavigationBar: Boolean) {
        // The status bar is always shown. The navigation bar is shown only when
        // needShowNavigationBar is true.
        showStatusBar(activity)
        if(needShowNavigationBar) {
            showNavigationBar(activity)
        }
    }

    fun setTransparentStatusBar(activity: Activity) {
        // From Lollipop, content is laid out under the status bar and the bar itself is coloured
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLayoutFullscreen(activity)
            val window: Window = activity.getWindow()
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window: Window = activity.getWindow()
            val localLayoutParams = window.getAttributes()
            // On KitKat the translucent status flag is added to the existing window flags instead.
            localLayoutParams.flags =
                (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or localLayoutParams.flags)
            window.setAttributes(localLayoutParams)
        }
    }
}
