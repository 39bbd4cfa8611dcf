/*
 * Receives callbacks from the WeChat SDK and routes them. onCreate creates the IWXAPI and passes
 * the launching intent to handleIntent with this activity as the event handler, and onNewIntent
 * does the same for later intents. The SDK then calls onReq for requests that come from WeChat,
 * which forwards them to MainActivity. It calls onResp for results of calls the app made, which
 * are logged, and a login result's auth code is posted as an event. onReq and onResp each end by
 * calling finish().
 */
package com.galdarix.ctsq.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import app.util.EventBusUtils
import app.util.IndexedValue
import app.util.log.AppLog
import com.galdarix.ctsq.MainActivity
import com.galdarix.ctsq.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Set once in onCreate. onNewIntent dereferences it with !!, so it relies on onCreate having
     * run first.
     */
    var wxApi: IWXAPI? = null

    /**
     * Copies the extras of the intent that started this activity into the MainActivity intent, so
     * WeChat's request data reaches MainActivity. It then closes this activity.
     */
    fun launchMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtras(getIntent())
        startActivity(intent)
        finish()
    }

    /**
     * Gathers the message description and, for app-extend media, its extInfo and filePath into
     * msgInfo. It then opens MainActivity with a plain intent that carries none of that data.
     */
    fun handleShowMessage(req: ShowMessageFromWX.Req) {
        val msg = req.message
        // Any other media type, or none, leaves extInfo and filePath null.
        val wxAppExtendObject = msg.mediaObject as? WXAppExtendObject
        val msgInfo = StringBuffer()
        msgInfo.append("description: ").append(msg.description).append("\n")

        msgInfo.append("extInfo: ").append(wxAppExtendObject?.extInfo).append("\n")
        msgInfo.append("filePath: ").append(wxAppExtendObject?.filePath)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        TokenHandler(this)

        try {
            // A malformed intent is caught and printed, and the activity closes.
            wxApi?.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * setIntent makes later getIntent() calls, such as the one in launchMainActivity, return this
     * new intent instead of the first one.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        wxApi!!.handleIntent(intent, this)
    }

    public override fun onReq(req: BaseReq) {
        // A shown message is cast to ShowMessageFromWX.Req. Any other type falls through and only
        // closes the activity.
        when (req.type) {
            ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX -> {
                launchMainActivity()
            }
            ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX -> {
                handleShowMessage(req as ShowMessageFromWX.Req)
            }
            else -> {
            }
        }
        finish()
    }

    public override fun onResp(resp: BaseResp) {
        // Maps the SDK result code to a localized status string. Any code other than the four
        // listed falls to errcode_unknown.
        val s = when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                getString(R.string.errcode_success)
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                getString(R.string.errcode_cancel)
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                getString(R.string.errcode_deny)
            }
            BaseResp.ErrCode.ERR_UNSUPPORT -> {
                getString(R.string.errcode_unsupported)
            }

            else -> {
                getString(R.string.errcode_unknown)
            }
        }
        AppLog.log(s + ", type=" + resp.type)

        // Each type check below is independent and casts resp to the Resp subclass for that type.
        // A response of the matching type but another class would throw ClassCastException.
        if (resp.type == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
            val subscribeMessageResp = resp as SubscribeMessage.Resp
            val text = String.format(
                "openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s",
                subscribeMessageResp.openId, subscribeMessageResp.templateID,
                subscribeMessageResp.scene, subscribeMessageResp.action,
                subscribeMessageResp.reserved
            )
            AppLog.log(text)
        }

        if (resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            val launchMiniProgramResp = resp as WXLaunchMiniProgram.Resp
            val text = String.format(
                "openid=%s\nextMsg=%s\nerrStr=%s",
                launchMiniProgramResp.openId,
                launchMiniProgramResp.extMsg,
                launchMiniProgramResp.errStr
            )
            AppLog.log(text)
        }

        if (resp.type == ConstantsAPI.COMMAND_OPEN_BUSINESS_VIEW) {
            val openBusinessViewResp = resp as WXOpenBusinessView.Resp
            val text = String.format(
                "openid=%s\nextMsg=%s\nerrStr=%s\nbusinessType=%s",
                openBusinessViewResp.openId, openBusinessViewResp.extMsg,
                openBusinessViewResp.errStr, openBusinessViewResp.businessType
            )
            AppLog.log(text)
        }

        if (resp.type == ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW) {
            val openBusinessWebviewResp = resp as WXOpenBusinessWebview.Resp
            // %d needs integer arguments for businessType and errCode, and the ret field prints
            // the response's errCode.
            val text = String.format(
                "businessType=%d\nresultInfo=%s\nret=%d",
                openBusinessWebviewResp.businessType,
                openBusinessWebviewResp.resultInfo,
                openBusinessWebviewResp.errCode
            )
            AppLog.log(text)
        }

        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            // No errCode check guards this, so a cancelled or denied login also posts whatever
            // code the response carries.
            val code = (resp as SendAuth.Resp).code
            // hands the WeChat auth code on as an event
            EventBusUtils.post(IndexedValue(1000010, code))
        }

        // A payment result is only logged with its errCode, and nothing is posted or shown.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            AppLog.log("MicroMsg.WXEntryActivity", "onPayFinish,errCode=" + resp.errCode)
        }

        finish()
    }

    /**
     * Reacts only to messages whose what is 1. It parses the bundle string under "result" as JSON
     * and hands it to AppLog.handleTokenResult. Because it is built in onCreate on the main
     * thread, the no-argument Handler constructor binds it to the main looper.
     */
    class TokenHandler(wxEntryActivity: WXEntryActivity) : Handler() {

        init {
            WeakReference(wxEntryActivity)
        }

        public override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    AppLog.log("gettoken")
                    val data = msg.data
                    try {
                        val infoMap = JSONObject(data.getString("result"))
                        AppLog.handleTokenResult(infoMap)
                    } catch (e: JSONException) {
                        AppLog.log("MicroMsg.WXEntryActivity", e.message!!)
                    }
                }
            }
        }
    }
}
