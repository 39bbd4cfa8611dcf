package app.dialog.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Resolves colours and drawables from a resource id or a theme attribute of a context. */
object ResourceResolver {

    /** The attribute wins over the resource id; throws when neither gives a drawable. */
    fun resolveDrawable(
        context: Context,
        @DrawableRes res: Int? = null,
        @AttrRes attrRes: Int? = null
    ): Drawable {
        val drawable = if (attrRes != null) {
            val a = context.theme.obtainStyledAttributes(intArrayOf(attrRes))
            try {
                a.getDrawable(0)
            } finally {
                a.recycle()
            }
        } else {
            res?.let { ContextCompat.getDrawable(context, it) }
        }
        return drawable ?: throw IllegalArgumentException("no drawable for res $res / attr $attrRes")
    }

    /** The attribute wins over the colour id; an unset attribute gives defaultColor, else 0. */
    @ColorInt
    fun resolveColor(
        context: Context,
        @ColorRes colorRes: Int? = null,
        @AttrRes attrRes: Int? = null,
        defaultColor: (() -> Int)? = null
    ): Int {
        if (attrRes != null) {
            val a = context.theme.obtainStyledAttributes(intArrayOf(attrRes))
            try {
                return if (a.hasValue(0)) a.getColor(0, 0) else defaultColor?.invoke() ?: 0
            } finally {
                a.recycle()
            }
        }
        return if (colorRes != null) ContextCompat.getColor(context, colorRes) else defaultColor?.invoke() ?: 0
    }
}

/** A null view is not visible. */
fun View?.isVisible(): Boolean = this != null && visibility == View.VISIBLE
