/*
 * Builds styled SpannableStrings for membership screens. One is an expiry notice with its status
 * words coloured. Two are notices whose agreement titles are coloured and made tappable with
 * AgreementLinkSpan. Each method writes fixed text and then places spans at hard-coded character
 * offsets, so any edit to the text must move those offsets with it. Link URLs are built from a
 * host that is read from a system property on every access, with a default.
 */
package app.ui.spans

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import androidx.core.content.ContextCompat

import com.galdarix.ctsq.R

import app.util.DateUtils

class AgreementTextFactory {
    companion object {
        /**
         * Shared instance; the class holds no state, so constructing it directly behaves the same.
         */
        val instance: AgreementTextFactory = AgreementTextFactory()

        /** Setting "app.agreement.host"; the agreement pages' host. */
        private val agreementHost get() = System.getProperty("app.agreement.host", "http://api.bookstore.example")
    }

    fun membershipExpiryText(context: Context, timestamp: Long): SpannableString {
        // timestamp is in seconds and is turned into milliseconds. 会员 plus a space takes indices
        // 0–2, a ten-character date takes 3–12 and a space sits at 13, so the range 14–17 below
        // covers 已过期.
        val expireDate = "会员 ${DateUtils.formatMillis(timestamp * 1000, "yyyy/MM/dd")} 已过期"
        return SpannableString(expireDate).apply {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FF6666)),

                14,
                17,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun userAgreementText(context: Context): SpannableString {
        val content = "1、请您购买前仔细阅读当前说明，开通会员则默认代表您已同意悦享书城的《用户协议》、《隐私协议》与《会员服务协议》。\n" +
                "2、购买成功不支持转让及退款，请您在体验后在进行购买。\n" +
                "3、会员默认时长为一个月30天。\n" +
                "4、若您开通会员后未及时相应，请您耐心等待或者直接退出再重新登录尝试，如有任何问题您可选择以下任一方式联系我们： \n" +
                "①直接添加客服QQ：123456789 \n" +
                "②前往帮助与反馈，我们收到会尽快处理。"

        val spannableString = SpannableString(content)
        val userSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FEBD23))
        val userClick = AgreementLinkSpan("$agreementHost/cert/agreement.html", "《用户协议》")
        val privacySpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FEBD23))
        val privacyClick = AgreementLinkSpan("$agreementHost/cert/policy.html", "《隐私协议》")
        val memberSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FEBD23))
        val memberClick = AgreementLinkSpan("$agreementHost/cert/member.html", "《会员服务协议》")

        // The 《 of 《用户协议》 is at index 34. The bracketed titles are 6, 6 and 8 characters long, so
        // the three ranges are 34–40, 41–47 and 48–56, with 、 and 与 left between them. The colour
        // span and the click span share each range.
        spannableString.setSpan(userSpan, 34, "《用户协议》".length + 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(userClick, 34, "《用户协议》".length + 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(privacySpan, 41, "《隐私协议》".length + 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(privacyClick, 41, "《隐私协议》".length + 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(memberSpan, 48, "《会员服务协议》".length + 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(memberClick, 48, "《会员服务协议》".length + 48, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }

    fun permissionNoticeText(context: Context): SpannableString {
        val content = "衷心感谢您的信任选择悦享书城产品，我们特别重视您的个人信息和隐私保护。稍后我们会向您申请一下权限，您可以自主选择允许或拒绝获取权限。同时为了安全保障您的个人权益，在您使用我们的产品前请务必谨慎阅读《用户协议》及《隐私协议》内的所有条款及权限获取使用说明。\n\n" +
                "读取手机状态及身份：用于设备及版本检验，核实用户真实身份，避免被恶意破解。同时，未校验状态下，无法进行初始化及资源的下发。\n" +
                "SD卡的读取或写入：产品初始化需对缓存的首次启动进行标记；用于本地文件的读取或导出。"

        val spannableString = SpannableString(content)

        val color = ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FF4A4A))
        // These titles leave out the brackets, but the span ranges below include them.
        val clickSpan1 = AgreementLinkSpan("$agreementHost/cert/agreement.html", "用户协议")

        val color2 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FF4A4A))
        val clickSpan2 = AgreementLinkSpan("$agreementHost/cert/policy.html", "隐私协议")

        val bold1 = StyleSpan(Typeface.BOLD)
        val bold2 = StyleSpan(Typeface.BOLD)

        // 127–139 covers the blank line and the heading 读取手机状态及身份：. 190–201 covers the line break
        // and the heading SD卡的读取或写入：.
        spannableString.setSpan(bold1, 127, 139, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(bold2, 190, 201, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 98–104 is 《用户协议》 and 105–111 is 《隐私协议》, so 及 at index 104 stays plain.
        spannableString.setSpan(color, 98, 104, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(clickSpan1, 98, 104, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(color2, 105, 111, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(clickSpan2, 105, 111, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }
}
