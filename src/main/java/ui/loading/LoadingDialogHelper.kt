/*
 * Shows one app-wide loading dialog at a time, and show always dismisses any earlier dialog first.
 * If a custom loadingView is set, it goes into a container layout, and the optional imageView is
 * shown while frameAnimation starts on a later UI pass. Otherwise the default LoadingView layout
 * is used. dismiss stops the animation, hides the image, detaches the custom view and drops the
 * dialog.
 */
package ui.loading

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.galdarix.ctsq.R
import com.galdarix.ctsq.widget.loading.LoadingView

@SuppressLint("StaticFieldLeak")
object LoadingDialogHelper {
    private var dialog: AlertDialog? = null
    var loadingView: View? = null
    var frameAnimation: AnimationDrawable? = null
    var imageView: ImageView? = null

    fun dismiss() {
        imageView?.visibility = View.GONE
        frameAnimation?.stop()
        dialog?.let {
            if (it.isShowing) it.dismiss()
            if (loadingView != null) {
                // Detaching lets the same loadingView be added to the next dialog, since
                // ViewGroup.addView throws for a child that still has a parent.
                it.window?.findViewById<FrameLayout>(R.id.container_loading)?.removeAllViews()
            }
        }
        dialog = null
    }

    fun show(activity: FragmentActivity?, cancelable: Boolean) {
        dismiss()
        if (activity == null) return
        dialog = AlertDialog.Builder(activity, R.style.BaseDialog).create().apply {
            setCancelable(cancelable)
        }
        // A finishing activity gets no shown dialog, but the content below is still set on its
        // window.
        if (!activity.isFinishing) dialog?.show()
        val window = dialog?.window
        if (loadingView != null) {
            window?.setContentView(R.layout.dialog_loading_view)
            val container = window?.findViewById<FrameLayout>(R.id.container_loading)
            container?.addView(loadingView)
            imageView?.let { iv ->
                iv.visibility = View.VISIBLE
                // Posting starts the frame animation on a later UI-thread pass instead of right
                // away, using one shared Runnable.
                iv.post(AnimationStarter)
            }
        } else {
            window?.setContentView(R.layout.dialog_loading)
            window?.findViewById<LoadingView>(R.id.dialog_loading)?.visibility = View.VISIBLE
        }
    }

    private object AnimationStarter : Runnable {
        override fun run() {
            LoadingDialogHelper.frameAnimation?.start()
        }
    }
}
