package app.di

import android.content.Context
import com.galdarix.ctsq.MyApp
import java.io.File

/** Where the app keeps its files, and the few run flags read at start and by the ads. */
object AppPaths {
    private const val PREF_NAME = "sp_app_paths"
    private const val PREF_FIRST_RUN = "first_run"

    /** The folder of cached chapters, ending with a separator: <files>/cache/<book folder>/<name>.zlj. */
    val cachePath: String
        get() = File(MyApp.context.filesDir, "cache").absolutePath + File.separator

    /** The foreground ad's settings, handed to TransitAdActivity as SKIP_TYPE. */
    val adConfig = AdConfig()

    class AdConfig {
        var skipType: Int = 0
    }

    /**
     * Set while the app itself is busy outside its screens (nothing sets it yet); the foreground
     * ad stays away meanwhile.
     */
    @Volatile
    var pathsReady = false

    fun isPathsReady(): Boolean = pathsReady

    /** True until setFirstRun(false) is stored. */
    fun isFirstRun(): Boolean =
        MyApp.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(PREF_FIRST_RUN, true)

    fun setFirstRun(firstRun: Boolean) {
        MyApp.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(PREF_FIRST_RUN, firstRun).apply()
    }
}
