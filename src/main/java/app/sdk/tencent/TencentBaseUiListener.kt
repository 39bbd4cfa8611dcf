package app.sdk.tencent

import android.util.Log
import f.m.c.c
import f.m.c.e_2
import org.json.JSONObject

open class TencentBaseUiListener : c {
    override fun b(response: Any?) {
        Log.e("aa", "onComplete:")
        Log.e("aa", response.toString())
        if (null == response) {
            Log.e("aa","")
            return
        }
        val jsonResponse = response as JSONObject
        if (jsonResponse.length() == 0) {
            Log.e("aa","")
            return
        }
        Log.e("aa","")
        onResult(jsonResponse)
    }

    protected open fun onResult(jsonResponse: JSONObject) {
        throw NullPointerException()
    }

    override fun a(e: e_2?) {
        Log.e("TencentBaseUiListener", "code:" + e!!.a + ", msg:"
                + e.b + ", detail:" + e.c)
    }

    override fun onCancel() {
        Log.e("TencentBaseUiListener", "onCancel: ")
    }
}
