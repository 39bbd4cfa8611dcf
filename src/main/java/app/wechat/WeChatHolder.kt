/*
 * Creates one IWXAPI for APP_ID on the first getApi call and registers the app again on every
 * call; unregister drops the registration but keeps the instance.
 */
package app.wechat

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChatHolder {
    private var api: IWXAPI? = null

    private const val APP_ID = "YOUR_WECHAT_APP_ID"

    fun getApi(context: Context): IWXAPI {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        }
        api?.registerApp(APP_ID)
        return api!!
    }

    fun unregister(context: Context) {
        api?.unregisterApp()
    }
}
