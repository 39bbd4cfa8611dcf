package app.init

import android.app.Application
import android.view.Gravity
import com.hjq.toast.ToastUtils
import com.hjq.toast.style.BlackToastStyle

/**
 * 第三方 SDK 初始化
 */
class SdkInitializer {
    companion object {
        /**
         * Each call repeats all three ToastUtils steps in this order; nothing here tracks earlier runs.
         */
        fun init(application: Application) {
            ToastUtils.init(application)
            ToastUtils.setGravity(Gravity.CENTER)
            ToastUtils.setStyle(BlackToastStyle())
        }

        fun showToast(sequence: CharSequence) {
            ToastUtils.show(sequence)
        }

        /**
         * Tells the user a request failed: shows [message] as a toast; an empty message (an error
         * the user need not read, such as a lost connection) shows nothing.
         */
        fun showErrorToast(message: String) {
            if (message.isNotEmpty()) showToast(message)
        }
    }
}
