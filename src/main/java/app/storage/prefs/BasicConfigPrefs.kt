/*
 * Keeps the server-downloaded config, plus a few local flags, in the private SharedPreferences
 * file sp_basic_config. saveConfig writes a ConfigBasic in one commit, and it writes the ad
 * switch, version and package fields only when those nested objects are non-null, so a missing
 * block leaves earlier values in place. The getters read single keys back with fixed defaults. The
 * small setters update local state such as ad display time, daily listening time, privacy consent
 * and logout status. Each method opens the file by name on every call, so the class holds no state
 * of its own.
 */
package app.storage.prefs

import android.content.Context
import com.galdarix.ctsq.model.bean.ConfigBasic

/**
 * 服务器下载的公共配置
 */
class BasicConfigPrefs {
    /**
     * Keys and methods live in the companion object, so callers use them on the class without
     * creating an instance.
     */
    companion object {
        private const val PREF_NAME = "sp_basic_config"

        //保存配置信息，bool值true表示有值
        private const val PREF_INIT_HAS_DEFAULTS = "user_basic_config_has_default_value"
        private const val PREF_SERVICE_QQ = "service_qq"

        //广告状态
        private const val PREF_AD_STATUS = "ad_status"

        //是否评论显示
        private const val PREF_COMMENT_STATE = "comment_state"

        //前台是否显示广告，开屏  首页 我的
        private const val PREF_AD_OPEN_AD = "open_ad"
        private const val PREF_AD_HOME_AD = "home_ad"
        private const val PREF_PLAYER_AD = "player_ad"
        private const val PREF_MY_PAGE_AD = "my_page_ad"

        //最后一次显示广告的时间
        private const val PREF_FOREGROUND_SHOW_AD_TIME = "foreground_show_ad_time"

        //更新 type
        private const val PREF_UPDATE_TYPE = "type"

        //版本编号
        private const val PREF_UPDATE_VERSION_CODE = "version_code"

        //版本名字
        private const val PREF_UPDATE_VERSION_NAME = "version_Name"

        //标题
        private const val PREF_UPDATE_TITLE = "title"

        //内容
        private const val PREF_UPDATE_CONTENT = "content"

        //大小
        private const val PREF_UPDATE_PACKAGE_SIZE = "size"

        //URL
        private const val PREF_UPDATE_PACKAGE_URL = "url"

        //已保存的用户当天的听书时长(毫秒)
        private const val PREF_SAVE_LISTENING_TIME_OF_THE_DAY = "listening_time_of_the_day"

        //未成年模式
        private const val PREF_TEENAGERS_MODE_STATE = "teenager_mode_state"

        //未成年人模式
        private const val PREF_TEENAGER_MODE = "teenager_mode"

        //隐私政策是否同意
        private const val PREF_THE_USER_AGREES_THE_PRIVACY_AGREEMENT = "the_user_agrees_the_privacy_agreement"

        //最后一次用户登出的时间
        private const val PREF_USER_LOGIN_OUT_TIME_IN_DAR = "user_login_time_in_dar"

        //用户是否处于登出状态
        private const val PREF_USER_LOGIN_OUT_STATE = "user_is_login_out_state"
        /**
         * Returns the stored package url, or an empty string when saveConfig has never written one
         * or the stored value is null.
         */
        fun getUrl(context: Context): String {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sp.getString(PREF_UPDATE_PACKAGE_URL, "") ?: ""
        }
        fun getVersionCode(context: Context): String {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sp.getString(PREF_UPDATE_VERSION_CODE, "") ?: ""
        }
        fun getContent(context: Context): String {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sp.getString(PREF_UPDATE_CONTENT, "") ?: ""
        }

        /**
         * Returns -1 when no version block has been stored, so that case can be told apart from a
         * stored type.
         */
        fun getType(context: Context): Int {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sp.getInt(PREF_UPDATE_TYPE, -1)
        }

        /**
         * Before the first setForegroundShowAdTime call, this returns the fixed default
         * 1625112000000 rather than zero.
         */
        fun getForegroundShowAdTime(context: Context): Long {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sp.getLong(PREF_FOREGROUND_SHOW_AD_TIME, 1625112000000)
        }

        /**
         * The value is in milliseconds and defaults to 10 * 60 * 1000 = 600,000 ms (ten minutes)
         * until setListeningTimeOfTheDay stores a value.
         */
        fun getListeningTimeOfTheDay(context: Context): Long {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sp.getLong(PREF_SAVE_LISTENING_TIME_OF_THE_DAY, 10 * 60 * 1000L)
        }

        /**
         * The mode is stored as the Int copied from bean.teenagers, and only 1 counts as on, so 0,
         * 2 or a missing key all give false.
         */
        fun isTeenagerMode(context: Context): Boolean {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sp.getInt(PREF_TEENAGERS_MODE_STATE, 0) == 1
        }

        /**
         * Stays false until setPrivacyAgreed runs, and nothing in this class sets it back to
         * false.
         */
        fun isPrivacyAgreed(context: Context): Boolean {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sp.getBoolean(PREF_THE_USER_AGREES_THE_PRIVACY_AGREEMENT, false)
        }

        fun isUserLoginOut(context: Context): Boolean {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sp.getBoolean(PREF_USER_LOGIN_OUT_STATE, false)
        }

        /**
         * Reads the time stored by setUserLoginTime and falls back to the same fixed default as
         * the ad display time.
         */
        fun getUserLoginTime(context: Context): Long {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return sp.getLong(PREF_USER_LOGIN_OUT_TIME_IN_DAR, 1625112000000)
        }

        /**
         * Writes the whole server config as one batch and returns whether the synchronous commit
         * succeeded. Null nested blocks are skipped, so their keys keep their previous values
         * instead of being cleared.
         */
        fun saveConfig(context: Context, bean: ConfigBasic): Boolean {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val editor = sp.edit()
            // Records that server values have been stored at least once.
            editor.putBoolean(PREF_INIT_HAS_DEFAULTS, true)
            editor.putString(PREF_SERVICE_QQ, bean.serviceQQ)
            editor.putInt(PREF_AD_STATUS, bean.adStatus)
            editor.putInt(PREF_TEENAGERS_MODE_STATE, bean.teenagers)
            editor.putInt(PREF_COMMENT_STATE, bean.comment)

            // Per-screen ad switches are written only when the server sent an adSwitch block.
            bean.adSwitch?.let { switch ->
                editor.putInt(PREF_AD_OPEN_AD, switch.openAd)
                editor.putInt(PREF_AD_HOME_AD, switch.homeAd)
                editor.putInt(PREF_PLAYER_AD, switch.playerAd)
                editor.putInt(PREF_MY_PAGE_AD, switch.myPageAd)
            }
            // The version block supplies the type that getType reads and the code and content that
            // getVersionCode and getContent return.
            bean.versionInfo?.let { version ->
                editor.putInt(PREF_UPDATE_TYPE, version.type)
                editor.putString(PREF_UPDATE_VERSION_CODE, version.versionCode)
                editor.putString(PREF_UPDATE_VERSION_NAME, version.versionName)
                editor.putString(PREF_UPDATE_TITLE, version.title)
                editor.putString(PREF_UPDATE_CONTENT, version.content)
            }
            // Package size and url come from bean.packageName, and getUrl reads the url back.
            bean.packageName?.let { pk ->
                editor.putString(PREF_UPDATE_PACKAGE_SIZE, pk.size)
                editor.putString(PREF_UPDATE_PACKAGE_URL, pk.url)
            }
            // commit blocks until the data is written and reports success, unlike apply, which the
            // single-value setters below use.
            return editor.commit()
        }

        /**
         * apply writes in the background, so the caller gets no result, but a getter called right
         * after still sees the new value.
         */
        fun setForegroundShowAdTime(context: Context, time: Long) {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putLong(PREF_FOREGROUND_SHOW_AD_TIME, time)
            editor.apply()
        }

        /**
         * The stored value is replaced, not added to, so the caller passes the running total for
         * the day.
         */
        fun setListeningTimeOfTheDay(context: Context, time: Long) {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putLong(PREF_SAVE_LISTENING_TIME_OF_THE_DAY, time)

            editor.apply()
        }

        /**
         * One-way: it only ever stores true.
         */
        fun setPrivacyAgreed(context: Context) {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putBoolean(PREF_THE_USER_AGREES_THE_PRIVACY_AGREEMENT, true)
            editor.apply()
        }

        /**
         * Uses commit so the caller learns whether the logout flag was actually saved before
         * acting on it.
         */
        fun setUserLoginOut(context: Context, loginOut: Boolean): Boolean {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putBoolean(PREF_USER_LOGIN_OUT_STATE, loginOut)
            return editor.commit()
        }

        /**
         * Paired with getUserLoginTime, and written with apply, so no success result is returned.
         */
        fun setUserLoginTime(
            context: Context, time: Long
        ) {
            val sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putLong(PREF_USER_LOGIN_OUT_TIME_IN_DAR, time)
            editor.apply()
        }
    }
}
