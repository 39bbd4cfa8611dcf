/*
 * Maps the stored language choice to a Locale and applies it to a Context, which callers use in
 * place of the original.
 */
package app.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import java.util.Locale

object LocaleHelper {
    /**
     * Choice 0 and any unknown value give simplified Chinese, 1 gives Chinese for Taiwan and 2
     * gives English; the context argument is not read.
     */
    fun getLocale(context: Context): Locale {
        return when (PrefsHelper.getLanguageSelect()) {
            0 -> {
                Locale.CHINA
            }

            1 -> {
                Locale.TAIWAN
            }

            2 -> {
                Locale.ENGLISH
            }

            else -> {
                Locale.CHINA
            }
        }
    }

    fun wrapContext(context: Context): Context {
        return updateContextLocale(context, getLocale(context))
    }

    fun updateContextLocale(context: Context, locale: Locale): Context {
        Locale.setDefault(locale)
        val res: Resources = context.resources
        val configuration: Configuration = res.configuration
        val newConfig = Configuration(configuration)
        var newContext = context
        // From API 17 a new configuration context is returned and the input stays as it is; older
        // versions update the shared Resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            newConfig.setLocale(locale)
            newContext = newContext.createConfigurationContext(newConfig)
        } else {
            newConfig.locale = locale
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return newContext
    }
}
