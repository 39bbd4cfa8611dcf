/*
 * Checks that PrivacyTextHelper.setPrivacyText builds the consent sentence on a TextView, with the
 * operator term placed first or last and with or without book-title marks. It also checks that
 * each clickable span opens CTCCPrivacyProtocolActivity with the right url and title. The build
 * helper renders one configuration, reads back every ClickableSpan in text order, clicks it and
 * records what the started intent carried, and the test compares four configurations against
 * literal lists.
 */
package app.sdk.privacy

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chuanglan.shanyan_sdk.view.CTCCPrivacyProtocolActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyTextHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The text, then each span as "covered text>url>title" in text order, clicking each. */
    private fun build(marks: Boolean, atLast: Boolean): List<String> {
        // Only one page title is supplied, so the first custom term gets "T1" while the second
        // custom term and the operator term fall back to their own names, as the expected titles
        // show.
        val config = PrivacyConfig(privacyName1 = "用户协议", privacyName2 = "隐私政策",
            isHideBookTitleMarks = !marks, isOperatorPrivacyAtLast = atLast, privacyPageTitles = arrayOf("T1"))
        val tv = TextView(app)
        // The TextView sits in a FrameLayout which is itself added to a RelativeLayout, so the
        // block handed to the helper already has a parent.
        val block = FrameLayout(app).apply { addView(tv); RelativeLayout(app).addView(this) }
        PrivacyTextHelper.setPrivacyText(config, app, tv, "认证条款", "用户协议", "隐私政策", "", "u0", "u1", "u2", "u3",
            0xff0000ff.toInt(), 0xff666666.toInt(), block, -1, 20, -1, "CMCC")
        val text = tv.text as Spanned
        return listOf(text.toString()) + text.getSpans(0, text.length, ClickableSpan::class.java)
            .sortedBy { text.getSpanStart(it) }.map { span ->
                span.onClick(tv)
                // nextStartedActivity pops the intent, so each span's click is read on its own and
                // must start exactly one activity.
                val started = shadowOf(app).nextStartedActivity
                assertEquals(CTCCPrivacyProtocolActivity::class.java.name, started.component!!.className)
                text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString() + ">" +
                    started.getStringExtra("url") + ">" + started.getStringExtra("title")
            }
    }

    @Test
    fun textAndSpansForBothOrdersWithAndWithoutMarks() {
        // The operator term carries "u0" and the two custom terms "u1" and "u2"; "u3" never shows
        // up in any span in these four configurations.
        assertEquals(listOf("同意《用户协议》和《隐私政策》、《认证条款》并授权CTSQ获取本机号码",
            "《用户协议》>u1>T1", "《隐私政策》>u2>隐私政策", "《认证条款》>u0>认证条款"), build(marks = true, atLast = true))
        assertEquals(listOf("同意《认证条款》和《用户协议》、《隐私政策》并授权CTSQ获取本机号码",
            "《认证条款》>u0>认证条款", "《用户协议》>u1>T1", "《隐私政策》>u2>隐私政策"), build(marks = true, atLast = false))
        assertEquals(listOf("同意用户协议和隐私政策、认证条款并授权CTSQ获取本机号码",
            "用户协议>u1>T1", "隐私政策>u2>隐私政策", "认证条款>u0>认证条款"), build(marks = false, atLast = true))
        assertEquals(listOf("同意认证条款和用户协议、隐私政策并授权CTSQ获取本机号码",
            "认证条款>u0>认证条款", "用户协议>u1>T1", "隐私政策>u2>隐私政策"), build(marks = false, atLast = false))
    }
}
