package app.init

import android.app.Application
import f.h.a.i_2

/**
 * 第三方 SDK 初始化
 */
class SdkInitializer {
    companion object {
        /**
         * Each call repeats all three i_2 steps in this order; nothing here tracks earlier runs.
         */
        fun init(application: Application) {
            i_2.a(application)
            i_2.c(17)
            i_2.g(f.h.a.l.a())
        }

        fun showToast(sequence: CharSequence) {
            i_2.h(sequence)
        }
    }
}
