/*
 * Stand-in for the one-click-login SDK's agreement page (the SDK is not served): shows the
 * "title" and "url" extras it is started with, and loads nothing.
 */
package com.chuanglan.shanyan_sdk.view

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

class CTCCPrivacyProtocolActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        for (key in arrayOf("title", "url")) {
            val text = TextView(this)
            text.text = intent.getStringExtra(key)
            layout.addView(text)
        }
        setContentView(layout)
    }
}
