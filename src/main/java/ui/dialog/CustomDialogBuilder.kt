/*
 * Wraps a TouchOutsideDialog in a chainable setup. The constructor picks a bottom or center style
 * from gravity, sets the content view and takes the window's layout params. setSize and
 * setCanceledOnTouchOutside only change stored values, which reach the dialog when apply is
 * called. setCancelable and setOnDismissListener act on the dialog at once.
 */
package ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.galdarix.ctsq.R

class CustomDialogBuilder(
    context: Context,
    private val contentView: View,
    gravity: Int
) {

    private val context: Context                // 上下文对象
    private lateinit var dialog: TouchOutsideDialog
    private val window: Window?
    private var params: WindowManager.LayoutParams? = null    // dialog 布局
    private var canceledOnTouchOutside = true

    fun apply(): CustomDialogBuilder {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        // Throws if the dialog has no window; params edited by setSize are assigned back here.
        window!!.attributes = params
        return this
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }

    fun setCancelable(canceled: Boolean): CustomDialogBuilder {
        dialog.setCancelable(canceled)
        return this
    }

    fun setCanceledOnTouchOutside(canceled: Boolean): CustomDialogBuilder {
        canceledOnTouchOutside = canceled
        return this
    }

    fun setSize(fullWidth: Boolean, fullHeight: Boolean): CustomDialogBuilder {
        if (fullWidth) {
            params?.width = WindowManager.LayoutParams.MATCH_PARENT
        } else {
            params?.width = WindowManager.LayoutParams.WRAP_CONTENT
        }
        if (fullHeight) {
            params?.height = WindowManager.LayoutParams.MATCH_PARENT
        } else {
            params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        return this
    }

    /**
     * Dialog dismiss监听事件
     */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?):
            CustomDialogBuilder {
        dialog.setOnDismissListener(listener)
        return this
    }

    init {
        this.context = context
        // gravity must be Gravity.BOTTOM or Gravity.CENTER; any other value leaves the lateinit
        // dialog unset, and the next line throws.
        when (gravity) {
            Gravity.BOTTOM -> dialog =
                TouchOutsideDialog(context, R.style.DialogFragmentStyle)
            Gravity.CENTER -> dialog =
                TouchOutsideDialog(context, R.style.DialogFragmentCenter)
        }
        dialog.setContentView(contentView)
        window = dialog.window
        params = window?.attributes
        params?.gravity = gravity
    }
}
