/*
 * Keeps one app-wide SharedPreferences file, named after the package and private to the app,
 * behind typed read and write calls. init must run first, because every other method reads the
 * lateinit sp and throws until it is set.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * 描　　述：SharedPreferences 的工具保存类
 */
object PrefsHelper {
    lateinit var sp: SharedPreferences

    /**
     * 初始化
     */
    fun init(context: Context) {
        sp = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }

    /**
     * 返回布尔值
     */
    fun getBoolean(key: String?): Boolean {
        return sp.getBoolean(key, false)
    }

    /**
     * 返回带默认值的布尔值
     */
    fun getBooleanOrDefault(key: String?, default: Boolean): Boolean {
        return sp.getBoolean(key, default)
    }

    /**
     * 存入键与布尔值
     */
    fun putBoolean(key: String?, value: Boolean) {
        // edit from core-ktx applies the change asynchronously by default, so the value is
        // readable at once in memory but reaches disk later.
        sp.edit {
            putBoolean(key, value)
        }
    }

    /**
     * 返回int
     */
    fun getInt(key: String?, defValue: Int): Int {
        return sp.getInt(key, defValue)
    }

    /**
     * 存入键与int
     */
    fun putInt(key: String?, value: Int) {
        sp.edit {
            putInt(key, value)
        }
    }


    fun getLanguageSelect(): Int {
        // Returns 0 when no language choice has been stored yet.
        return getInt("language_select", 0)
    }

}
