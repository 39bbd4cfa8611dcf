package com.galdarix.ctsq.model.bean

import com.google.gson.annotations.SerializedName

/** The signed-in user as the server sends it (Gson); UserInfoPrefs.saveUser keeps it. */
class UserBean(
    val id: Long = 0,
    val username: String? = null,
    val mobile: String? = null,
    val avatar: String? = null,
    val selfCode: String? = null,
    val vipetime: String? = null,
    val refreshToken: String? = null,
    val accessToken: String? = null,
    val sex: Int = 0,
    @SerializedName("isVip") private val vip: Int = 0,
) {
    /** The server's VIP flag, 1 for a paid member. */
    fun isVip(): Int = vip
}
