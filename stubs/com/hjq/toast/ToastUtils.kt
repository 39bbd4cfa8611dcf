/*
 * Stand-in for the toast library's ToastUtils (not served by any registry): the members the app
 * calls, over android.widget.Toast. Shows on the main thread whatever thread calls show().
 */
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {
    private var application: Application? = null
    private var gravity: Int? = null
    private var style: IToastStyle? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    @JvmStatic
    fun setStyle(style: IToastStyle) {
        this.style = style
    }

    /** Does nothing before init, or for empty text. */
    @JvmStatic
    fun show(text: CharSequence?) {
        // The library itself throws IllegalStateException when show comes before init.
        val app = application ?: return
        if (text.isNullOrEmpty()) return
        mainHandler.post {
            val toast = Toast(app)
            toast.view = style?.createView(app, text)
            if (toast.view == null) toast.setText(text)
            gravity?.let { toast.setGravity(it, 0, 0) }
            toast.duration = if (text.length > 20) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            toast.show()
        }
    }
}
