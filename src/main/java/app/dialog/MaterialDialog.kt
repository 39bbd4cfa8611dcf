/*
 * Declares the dialog members that the helper code calls: window context, auto-dismiss flag, title
 * font, tags, layout, dismissal and action clicks. As written, every getter here and both methods
 * throw NullPointerException when called.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import com.afollestad.materialdialogs.internal.main.DialogLayout

class MaterialDialog protected constructor() : Dialog(null) {

    val windowContext: Context get() = throw NullPointerException()

    val isAutoDismissEnabled: Boolean get() = throw NullPointerException()

    val titleFont: Typeface get() = throw NullPointerException()

    val tags: MutableMap<String, Any>? get() = throw NullPointerException()

    val dialogLayout: DialogLayout get() = throw NullPointerException()

    override fun dismiss() {
      throw NullPointerException()
    }

    fun performActionClick(which: DialogAction) {
      throw NullPointerException()
    }

}
