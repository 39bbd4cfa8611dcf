/*
 * Caches the signed-in user's profile and tokens in the private SharedPreferences file
 * user_info_cache. saveUser writes every field of a UserBean in one synchronous commit, while
 * single setters change only the access token, avatar or username. After clearAll, each getter
 * returns its default: an empty string, 0 or 0L. Getters that accept a null Context return that
 * same default without touching storage.
 */
package app.storage.prefs

import android.content.Context
import android.content.Context.MODE_PRIVATE
import com.galdarix.ctsq.model.bean.UserBean

object UserInfoPrefs {
    private const val PREF_NAME = "user_info_cache"
    private const val PREF_ID = "id"   //用户ID
    private const val PREF_USERNAME = "username"   //用户名
    private const val PREF_MOBILE = "mobile"  //用户手机号
    private const val PREF_AVATAR = "avatar"   //用户头像
    private const val PREF_USER_SELF_CODE = "self_code"
    private const val PREF_VIP_TIME = "vip_time"
    private const val PREF_VIP_FLAG = "is_vip"
    private const val PREF_SEX = "sex"
    private const val PREF_USER_REFRESH_TOKEN = "refresh_token"
    private const val PREF_USER_ACCESS_TOKEN = "access_token"

    /**
     * Removes every key in one synchronous commit and returns whether it succeeded, after which
     * all getters fall back to their defaults.
     */
    fun clearAll(context: Context): Boolean {
        return context.getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit().clear().commit()
    }
    /**
     * Returns 0 both when context is null and when no user has been saved; otherwise it returns
     * the Int that saveUser stored from user.isVip().
     */
    fun getVipFlag(context: Context?): Int {
        if (null != context) {
            val sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
            return sp.getInt(PREF_VIP_FLAG, 0)
        }
        return 0
    }

    /**
     * A null context or missing key both yield an empty string, so callers cannot tell an absent
     * user from an empty self code.
     */
    fun getSelfCode(context: Context?): String {
        if (null != context) {
            val sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
            return sp.getString(PREF_USER_SELF_CODE, "") ?: ""
        }
        return ""
    }

    fun getAccessToken(context: Context): String {
        val sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        return sp.getString(PREF_USER_ACCESS_TOKEN, "") ?: ""
    }

    fun getAvatar(context: Context): String {
        val sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        return sp.getString(PREF_AVATAR, "") ?: ""
    }

    /**
     * Returns 0L when no user has been saved or after clearAll.
     */
    fun getId(context: Context): Long {
        val sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        return sp.getLong(PREF_ID, 0)
    }

    fun getMobile(context: Context): String {
        val sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        return sp.getString(PREF_MOBILE, "") ?: ""
    }

    fun getUsername(context: Context?): String {
        if (null != context) {
            val sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
            return sp.getString(PREF_USERNAME, "") ?: ""
        }
        return ""
    }

    fun getRefreshToken(context: Context): String {
        val sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        return sp.getString( PREF_USER_REFRESH_TOKEN, "") ?: ""
    }

    fun getVipTime(context: Context?): String {
        if (null != context) {
            val sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
            return sp.getString(PREF_VIP_TIME, "") ?: ""
        }
        return ""
    }

    /**
     * Replaces only the access token, asynchronously with apply, so the refresh token and profile
     * fields keep their saved values.
     */
    fun setAccessToken(context: Context, accessToken: String) {
        val sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString( PREF_USER_ACCESS_TOKEN, accessToken)
        editor.apply()
    }

    /**
     * Uses commit and returns whether the new avatar was written, leaving other fields untouched.
     */
    fun setAvatar(context: Context, avatar: String): Boolean {
        val sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString( PREF_AVATAR, avatar)
        return editor.commit()
    }

    /**
     * Overwrites every profile field and both tokens at once, and commit blocks until the write
     * finishes, then returns its success.
     */
    fun saveUser(context: Context, user: UserBean): Boolean {
        val sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        val editor = sp.edit()
        editor.putLong( PREF_ID, user.id)
        editor.putString(PREF_USERNAME, user.username)
        editor.putString(PREF_MOBILE, user.mobile)
        editor.putString(PREF_AVATAR, user.avatar)
        editor.putString(PREF_USER_SELF_CODE, user.selfCode)
        editor.putString(PREF_VIP_TIME, user.vipetime)
        // The VIP state is stored as the Int from isVip() rather than as a boolean, which matches
        // the Int that getVipFlag reads back.
        editor.putInt(PREF_VIP_FLAG, user.isVip())
        editor.putInt(PREF_SEX, user.sex)
        editor.putString( PREF_USER_REFRESH_TOKEN, user.refreshToken)
        editor.putString( PREF_USER_ACCESS_TOKEN, user.accessToken)
        return editor.commit()
    }

    /**
     * Changes only the username, with a synchronous commit whose success is returned.
     */
    fun setUsername(context: Context, name: String): Boolean {
        val sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(PREF_USERNAME, name)
        return editor.commit()
    }
}
