package app.dialog.util

import androidx.annotation.AttrRes
import androidx.annotation.CheckResult
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Resolves a resource to a color int.
 */
@CheckResult
@ColorInt
fun MaterialDialog.resolveColor(
  @ColorRes colorRes: Int? = null,
  @AttrRes attrRes: Int? = null,
  defaultColor: (() -> Int)? = null
): Int = ResourceResolver.resolveColor(windowContext, colorRes, attrRes, defaultColor)
