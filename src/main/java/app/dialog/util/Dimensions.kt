/*
 * Converts a dip count to pixels using this view's display density, so 16 dip at density 2.0 gives
 * 32.0.
 */
package app.dialog.util

import android.util.TypedValue
import android.view.View

fun View.dipToPixels(dip: Int): Float {
  return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip.toFloat(), resources.displayMetrics)
}
