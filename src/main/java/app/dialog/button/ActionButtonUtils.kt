package app.dialog.button

import androidx.annotation.RestrictTo
import app.dialog.util.isVisible
import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout

/** Whether the dialog layout shows the button row or not. */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
fun hasVisibleContent(layout: DialogActionButtonLayout?): Boolean =
  when {
    // A null layout has no button row. A visible checkbox prompt counts even when no buttons show.
    layout == null -> false
    layout.visibleButtons.isNotEmpty() -> true
    layout.checkBoxPrompt.isVisible() -> true
    else -> false
  }
