/*
 * A Dialog that tells an optional listener about taps outside its window, while still passing
 * every touch on to the normal Dialog handling. A tap counts as outside when its release point
 * lies beyond the decor view's bounds by more than the system's window touch slop.
 */
package ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration

class TouchOutsideDialog(
    context: Context,
    themeResId: Int
) : Dialog(context, themeResId) {

    private var listener: OnTouchOutsideListener? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 点击外部: heard once a tap, on its release
        if (listener != null && event.action == MotionEvent.ACTION_UP && isTouchOutside(context, event)) {
            listener?.onTouchOutside()
        }
        return super.onTouchEvent(event)
    }

    fun setOnTouchOutsideListener(listener: OnTouchOutsideListener?) {
        this.listener = listener
    }

    /**
     * 判断是否点击了Dialog外部
     */
    private fun isTouchOutside(context: Context, event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop = ViewConfiguration.get(context).scaledWindowTouchSlop
        // With no window, no touch counts as outside.
        val decorView = window?.decorView ?: return false
        // Coordinates are relative to the window, so negative values lie left of it or above it;
        // with a slop of 16 on a 600-wide view, x below -16 or above 616 counts as outside.
        return x < -slop || y < -slop ||
            x > decorView.width + slop || y > decorView.height + slop
    }

    interface OnTouchOutsideListener {
        /**
         * 点击了 Dialog 外部
         */
        fun onTouchOutside()
    }
}
