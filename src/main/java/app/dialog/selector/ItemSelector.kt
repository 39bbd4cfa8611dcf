/*
 * Builds the drawable that backs a list item's pressed and selected states. It resolves the
 * md_item_selector theme attribute from the dialog's context. On API 21 and later, when that
 * drawable is a RippleDrawable, it recolours the ripple with the md_ripple_color attribute.
 */
package app.dialog.selector

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import androidx.annotation.RestrictTo
import app.dialog.util.ResourceResolver
import app.dialog.util.resolveColor
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.R

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal fun getItemSelector(dialog: MaterialDialog): Drawable {
  val selector = ResourceResolver.resolveDrawable(dialog.context, attrRes = R.attr.md_item_selector)
  // RippleDrawable and its setColor exist only from API 21, so older versions return the selector
  // untouched.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    if (selector is RippleDrawable) {
      // An unset md_ripple_color (0) keeps the selector's own ripple colour.
      val rippleColor = dialog.resolveColor(attrRes = R.attr.md_ripple_color)
      if (rippleColor != 0) selector.setColor(ColorStateList.valueOf(rippleColor))
    }
  }
  return selector
}
