/*
 * Shows a tappable text range that opens BrowserActivity through ActivityStack, passing the span's
 * url and title, and draws that range with no underline and no press background.
 */
package app.ui.spans

import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.galdarix.ctsq.ui.browser.BrowserActivity

import app.util.ActivityStack

class AgreementLinkSpan(
    val url: String,
    val title: String
) : ClickableSpan() {

    override fun onClick(widget: View) {
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putBoolean("needHeader", true)
        bundle.putString("title", title)
        ActivityStack.startActivityWithBundle(BrowserActivity::class.java, bundle)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Calling super first lets the two assignments below override what ClickableSpan sets,
        // while its link colour stays.
        super.updateDrawState(ds)
        ds.bgColor = Color.TRANSPARENT // 去除点击时的背景色
        ds.isUnderlineText = false // 去除下划线
    }
}
