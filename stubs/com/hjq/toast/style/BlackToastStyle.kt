/* Stand-in for the toast library's dark style (not served by any registry): white text on a dark rounded box. */
package com.hjq.toast.style

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.hjq.toast.IToastStyle

class BlackToastStyle : IToastStyle {
    override fun createView(context: Context, text: CharSequence): View {
        val density = context.resources.displayMetrics.density
        val padding = (12 * density).toInt()
        return TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            textSize = 14f
            setPadding(padding * 2, padding, padding * 2, padding)
            background = GradientDrawable().apply {
                setColor(0xB3000000.toInt())
                cornerRadius = 8 * density
            }
        }
    }
}
