package app.ui.spans

import android.app.Activity
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.ActivityStack
import com.galdarix.ctsq.R
import com.galdarix.ctsq.base.BaseAgentWebActivity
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
    private fun color(id: Int) = ContextCompat.getColor(context, id)

    /** Each span as "covered text:kind" in text order. */
    private fun spans(text: Spanned) = text.getSpans(0, text.length, Any::class.java)
        .sortedWith(compareBy({ text.getSpanStart(it) }, { it !is ForegroundColorSpan }))
        .map {
            val kind = when (it) {
                is ForegroundColorSpan -> "color" + (if (it.foregroundColor == color(R.color.color_FF4A4A)) "4A" else "")
                is AgreementLinkSpan -> "link " + it.url.substringAfterLast('/') + " " + it.title
                is StyleSpan -> if (it.style == Typeface.BOLD) "bold" else "style"
                else -> it.javaClass.simpleName
            }
            text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() + ":" + kind
        }

    @Test
    fun expiryTextMarksExpiredInRed() {
        val text = AgreementTextFactory.instance.membershipExpiryText(context, 1_700_000_000L)
        assertEquals("会员 " + SimpleDateFormat("yyyy/MM/dd").format(Date(1_700_000_000_000L)) + " 已过期", text.toString())
        val span = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        assertEquals("已过期", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
        assertEquals(color(R.color.color_FF6666), span.foregroundColor)
    }

    @Test
    fun agreementTextsLinkTheirNames() {
        assertEquals(
            listOf(
                "《用户协议》:color", "《用户协议》:link agreement.html 《用户协议》",
                "《隐私协议》:color", "《隐私协议》:link policy.html 《隐私协议》",
                "《会员服务协议》:color", "《会员服务协议》:link member.html 《会员服务协议》"
            ), spans(AgreementTextFactory.instance.userAgreementText(context))
        )
        assertEquals(
            listOf(
                "《用户协议》:color4A", "《用户协议》:link agreement.html 用户协议",
                "《隐私协议》:color4A", "《隐私协议》:link policy.html 隐私协议",
                "\n\n读取手机状态及身份：:bold", "\nSD卡的读取或写入：:bold"
            ), spans(AgreementTextFactory.instance.permissionNoticeText(context))
        )
    }

    @Test
    fun linkOpensBrowserOnTheAgreementPage() {
        System.setProperty("app.agreement.host", "http://127.0.0.1:9")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityStack.push(host)
        try {
            val text = AgreementTextFactory.instance.userAgreementText(context)
            text.getSpans(0, text.length, AgreementLinkSpan::class.java)[1].onClick(TextView(host))
        } finally {
            ActivityStack.remove(host)
            System.clearProperty("app.agreement.host")
        }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, intent.component!!.className)
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        val web = (browser as BaseAgentWebActivity<*>).agentWeb!!.webView
        assertEquals("http://127.0.0.1:9/cert/policy.html", shadowOf(web).lastLoadedUrl)
        assertEquals("《隐私协议》", browser.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
