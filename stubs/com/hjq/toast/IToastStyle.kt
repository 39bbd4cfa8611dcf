/* Stand-in for the toast library's style type (not served by any registry). */
package com.hjq.toast

import android.content.Context
import android.view.View

interface IToastStyle {
    fun createView(context: Context, text: CharSequence): View
}
