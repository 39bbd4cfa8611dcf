/*
 * Wraps the login layout: the one-key, WeChat and QQ login buttons and the privacy text, each
 * looked up by id once when inflate runs. The constructor is private, so inflate is the only way
 * in, and the returned root has no parent until the caller attaches it.
 */
package com.galdarix.ctsq.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.galdarix.ctsq.R

/** View binding of activity_login.xml, as the binding compiler would make it. */
class ActivityLoginBinding private constructor(
    private val rootView: View,
    val btnOneKeyLogin: Button,
    val btnWechatLogin: Button,
    val btnQqLogin: Button,
    val tvPrivacy: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLoginBinding {
            val root = inflater.inflate(R.layout.activity_login, null, false)
            return ActivityLoginBinding(root, root.findViewById(R.id.btn_one_key_login),
                root.findViewById(R.id.btn_wechat_login), root.findViewById(R.id.btn_qq_login),
                root.findViewById(R.id.tv_privacy))
        }
    }
}
