/*
 * Checks the spanned texts built by AgreementTextFactory.instance: the membership expiry line with
 * a red "已过期", and the agreement sentence and permission notice with coloured, linked agreement
 * names and bold headings. A last test checks that clicking a link opens BrowserActivity on the
 * page under the configured host. The spans helper flattens every span into "covered text:kind"
 * strings so that a whole text is compared in one assertion. The link test pushes a real activity
 * onto ActivityStack because the click starts the browser from there.
 */
package app.ui.spans

import android.app.Activity
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import app.util.ActivityStack
import com.galdarix.ctsq.R
import com.galdarix.ctsq.ui.browser.BrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AgreementTextFactoryTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Each span as "covered text:kind" in text order, colour before link. */
    private fun spans(t: Spanned) = t.getSpans(0, t.length, Any::class.java)
        .sortedWith(compareBy({ t.getSpanStart(it) }, { it !is ForegroundColorSpan })).map {
            t.substring(t.getSpanStart(it), t.getSpanEnd(it)) + ":" + when (it) {
                is ForegroundColorSpan -> Integer.toHexString(it.foregroundColor)
                is AgreementLinkSpan -> it.url.substringAfterLast('/') + " " + it.title
                else -> (it as StyleSpan).style == Typeface.BOLD
            }
        }

    @Test
    fun expiryTextMarksExpiredInRed() {
        val text = AgreementTextFactory.instance.membershipExpiryText(context, 1_700_000_000L)
        // The seconds argument becomes milliseconds for Date, and the expected date is formatted
        // in the JVM's default time zone, which the factory's output must match.
        assertEquals("会员 " + SimpleDateFormat("yyyy/MM/dd").format(Date(1_700_000_000_000L)) + " 已过期", text.toString())
        val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals("已过期", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
        assertEquals(0xFFFF6666.toInt(), span.foregroundColor)
    }

    @Test
    fun agreementTextsLinkTheirNames() {
        assertEquals(
            listOf(
                "《用户协议》:fffebd23", "《用户协议》:agreement.html 《用户协议》", "《隐私协议》:fffebd23",
                "《隐私协议》:policy.html 《隐私协议》", "《会员服务协议》:fffebd23", "《会员服务协议》:member.html 《会员服务协议》"
            ), spans(AgreementTextFactory.instance.userAgreementText(context))
        )
        assertEquals(
            listOf(
                "《用户协议》:ffff4a4a", "《用户协议》:agreement.html 用户协议", "《隐私协议》:ffff4a4a",
                "《隐私协议》:policy.html 隐私协议", "\n\n读取手机状态及身份：:true", "\nSD卡的读取或写入：:true"
            ), spans(AgreementTextFactory.instance.permissionNoticeText(context))
        )
    }

    @Test
    fun linkOpensBrowserOnTheAgreementPage() {
        // The host is set as a system property before the text is built and cleared in finally, so
        // other tests see the default.
        System.setProperty("app.agreement.host", "http://127.0.0.1:9")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The click starts BrowserActivity from the top of ActivityStack, so a created activity is
        // pushed first and removed afterwards.
        ActivityStack.push(host)
        try {
            val text = AgreementTextFactory.instance.userAgreementText(context)
            // The second link covers "《隐私协议》", which is why the expected page is policy.html.
            text.getSpans(0, text.length, AgreementLinkSpan::class.java)[1].onClick(TextView(host))
        } finally {
            ActivityStack.remove(host)
            System.clearProperty("app.agreement.host")
        }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, intent.component!!.className)
        // Building the browser from the captured intent shows that the intent alone carries both
        // the page url and the title.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        val web = browser.agentWeb!!.webView
        assertEquals("http://127.0.0.1:9/cert/policy.html", shadowOf(web).lastLoadedUrl)
        assertEquals("《隐私协议》", browser.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
