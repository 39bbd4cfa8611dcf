/*
 * Starts one of three login flows from button taps and hands the result on through the event bus
 * instead of calling the backend itself. One-click and QQ both post a token under 1000007; for
 * WeChat, only the auth request is sent from here. Only the 1000008 event carrying true closes the
 * screen, so a failed or cancelled login leaves the user here.
 */
package com.galdarix.ctsq.ui.my

import android.view.View
import androidx.core.content.ContextCompat
import app.sdk.privacy.PrivacyConfig
import app.sdk.privacy.PrivacyTextHelper
import app.sdk.tencent.TencentBaseUiListener
import app.util.EventBusUtils
import app.util.IndexedValue
import app.wechat.WeChatHolder
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.galdarix.ctsq.R
import com.galdarix.ctsq.base.BaseActivity
import com.galdarix.ctsq.databinding.ActivityLoginBinding
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.Tencent
import org.json.JSONObject

/**
 * Login by one-click token, WeChat or QQ. Each way ends in MainActivity's view model: a token is
 * posted as 1000007, a WeChat code comes back through WXEntryActivity as 1000010. The screen
 * closes when MainActivity has saved a user (1000008 with true).
 */
class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    /**
     * QQ's login response posts its access_token under the same 1000007 event as the one-click
     * token, so both follow one path.
     */
    private val qqListener = object : TencentBaseUiListener() {
        override fun onResult(jsonResponse: JSONObject) {
            EventBusUtils.post(IndexedValue(1000007, jsonResponse.getString("access_token")))
        }
    }

    override fun createBinding(): ActivityLoginBinding = ActivityLoginBinding.inflate(layoutInflater)

    override fun initView() {
        // Builds the privacy line in tvPrivacy from the three agreement names and their page
        // constants, coloured with the two login privacy colours.
        PrivacyTextHelper.setPrivacyText(
            PrivacyConfig(privacyName1 = USER_AGREEMENT, privacyName2 = PRIVACY_POLICY), this,
            binding.tvPrivacy, OPERATOR_TERMS, USER_AGREEMENT, PRIVACY_POLICY, "",
            OPERATOR_TERMS_URL, USER_AGREEMENT_URL, PRIVACY_POLICY_URL, "",
            ContextCompat.getColor(this, R.color.login_privacy_label),
            ContextCompat.getColor(this, R.color.login_privacy_text),
            binding.tvPrivacy, -1, 24, -1, "CMCC"
        )
    }

    override fun initListener() {
        binding.btnOneKeyLogin.setOnClickListener(this)
        binding.btnWechatLogin.setOnClickListener(this)
        binding.btnQqLogin.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only result code 1000 with a non-null token posts; any other outcome is ignored and
            // the screen stays.
            R.id.btn_one_key_login -> OneKeyLoginManager.openLoginAuth(this) { code, token ->
                if (code == 1000 && token != null) EventBusUtils.post(IndexedValue(1000007, token))
            }
            R.id.btn_wechat_login -> {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "login"
                // When sendReq returns false, the request was not handed to WeChat, and the user
                // is asked to install it.
                if (!WeChatHolder.getApi(this).sendReq(req)) showMessage("请先安装微信")
            }
            R.id.btn_qq_login -> Tencent.createInstance(QQ_APP_ID, applicationContext).login(this, "all", qqListener)
        }
    }

    override fun onEvent(action: Any) {
        // A 1000008 carrying false keeps the screen open.
        if (action is IndexedValue<*> && action.index == 1000008 && action.value == true) finish()
    }

    companion object {
        /**
         * Passed to Tencent.createInstance for the QQ login.
         */
        private const val QQ_APP_ID = "YOUR_QQ_APP_ID"
        private const val OPERATOR_TERMS = "中国移动认证服务条款"
        private const val USER_AGREEMENT = "用户协议"
        private const val PRIVACY_POLICY = "隐私政策"
        private const val OPERATOR_TERMS_URL = "http://api.bookstore.example/cert/operator.html"
        private const val USER_AGREEMENT_URL = "http://api.bookstore.example/cert/agreement.html"
        private const val PRIVACY_POLICY_URL = "http://api.bookstore.example/cert/policy.html"
    }
}
