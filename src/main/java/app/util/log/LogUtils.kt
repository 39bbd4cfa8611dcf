package app.util.log

import android.util.Log
import com.galdarix.ctsq.MyApp
import java.io.File
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The app's configurable logger over android.util.Log, with an optional log file. */
object LogUtils {
    private val config = Config()

    fun getConfig(): Config = config

    /** Logs the configuration the app starts with (the text MyApp hands over). */
    fun init(configText: String) {
        log("LogUtils", configText)
    }

    /** Logs msg and each argument (through a registered Formatter for its class, if any). */
    fun log(tag: String, msg: String, vararg args: Any?) {
        val c = config
        if (!c.logSwitch) return
        val toConsole = c.consoleSwitch && Log.DEBUG >= c.consoleFilter
        val toFile = c.log2FileSwitch && Log.DEBUG >= c.fileFilter
        if (!toConsole && !toFile) return
        val realTag = if (!c.globalTag.isNullOrEmpty()) c.globalTag!! else c.tagPrefix + tag
        val lines = ArrayList<String>()
        if (c.logHeadSwitch) lines.addAll(head(c))
        val body = StringBuilder(msg)
        for (arg in args) body.append(' ').append(format(arg))
        lines.addAll(body.lines())
        val shown = if (c.borderSwitch) listOf(BORDER) + lines.map { "│ $it" } + BORDER else lines
        if (toConsole) {
            if (c.singleTagSwitch) Log.println(Log.DEBUG, realTag, shown.joinToString("\n"))
            else shown.forEach { Log.println(Log.DEBUG, realTag, it) }
        }
        if (toFile) {
            val now = Date()
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)
            val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
            try {
                // An empty dir is the app's own log folder.
                val dir = File(c.dir.ifEmpty { File(MyApp.context.cacheDir, "log").path })
                dir.mkdirs()
                if (c.saveDays > 0) dir.listFiles()?.filter {
                    it.name.endsWith(c.fileSuffix) && now.time - it.lastModified() > c.saveDays * 86_400_000L
                }?.forEach { it.delete() }
                File(dir, day + c.fileSuffix).appendText(lines.joinToString("\n", "$time D/$realTag: ", "\n"))
            } catch (e: Exception) {
                Log.e(realTag, "log file not written", e)
            }
        }
    }

    private const val BORDER = "────────────────────────────────────────"

    private fun head(c: Config): List<String> {
        val stack = Throwable().stackTrace
        val first = stack.indexOfFirst { it.className != LogUtils::class.java.name } + c.stackOffset
        val head = ArrayList<String>()
        head.add("Thread: " + Thread.currentThread().name)
        stack.drop(first).take(c.stackDeep).forEach { head.add("${it.className}.${it.methodName}(${it.fileName}:${it.lineNumber})") }
        c.extraInfo.forEach { (k, v) -> head.add("$k: $v") }
        return head
    }

    private fun format(arg: Any?): String {
        if (arg == null) return "null"
        for (f in config.formatters) {
            if (f.type?.isInstance(arg) == true) {
                @Suppress("UNCHECKED_CAST")
                return (f as Formatter<Any>).format(arg)
            }
        }
        return arg.toString()
    }

    /** Formats arguments of type T; registered through Config.addFormatter. */
    abstract class Formatter<T> {
        abstract fun format(t: T): String

        internal val type: Class<*>? = rawClass((javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.get(0))

        private fun rawClass(t: Type?): Class<*>? = when (t) {
            is Class<*> -> t
            is ParameterizedType -> t.rawType as? Class<*>
            else -> null
        }
    }

    /** Fluent settings; filters are android.util.Log priorities (2 = VERBOSE). */
    class Config {
        @JvmField var logSwitch = true
        @JvmField var consoleSwitch = true
        @JvmField var globalTag: String? = null
        @JvmField var logHeadSwitch = true
        @JvmField var singleTagSwitch = true
        @JvmField var dir = ""
        @JvmField var tagPrefix = ""
        @JvmField var fileSuffix = ".txt"
        @JvmField var log2FileSwitch = false
        @JvmField var borderSwitch = true
        @JvmField var consoleFilter = Log.VERBOSE
        @JvmField var fileFilter = Log.VERBOSE
        @JvmField var stackDeep = 1
        @JvmField var stackOffset = 0
        @JvmField var saveDays = -1
        internal val formatters = ArrayList<Formatter<*>>()
        internal val extraInfo = LinkedHashMap<String, String>()

        fun setLogSwitch(on: Boolean) = apply { logSwitch = on }
        fun setConsoleSwitch(on: Boolean) = apply { consoleSwitch = on }
        fun setGlobalTag(tag: String?) = apply { globalTag = tag }
        fun setLogHeadSwitch(on: Boolean) = apply { logHeadSwitch = on }
        fun setSingleTagSwitch(on: Boolean) = apply { singleTagSwitch = on }
        fun setDir(path: String) = apply { dir = path }
        fun setTagPrefix(prefix: String) = apply { tagPrefix = prefix }
        fun setFileSuffix(suffix: String) = apply { fileSuffix = suffix }
        fun setLog2FileSwitch(on: Boolean) = apply { log2FileSwitch = on }
        fun setBorderSwitch(on: Boolean) = apply { borderSwitch = on }
        fun setConsoleFilter(priority: Int) = apply { consoleFilter = priority }
        fun setFileFilter(priority: Int) = apply { fileFilter = priority }
        fun setStackDeep(deep: Int) = apply { stackDeep = deep }
        fun setStackOffset(offset: Int) = apply { stackOffset = offset }
        fun setSaveDays(days: Int) = apply { saveDays = days }
        fun addFormatter(formatter: Formatter<*>) = apply { formatters.add(formatter) }
        fun addExtraInfo(key: String, value: String) = apply { extraInfo[key] = value }

        override fun toString(): String =
            "logSwitch: $logSwitch, consoleSwitch: $consoleSwitch, tag: ${globalTag ?: "(caller's)"}, " +
                "head: $logHeadSwitch, border: $borderSwitch, singleTag: $singleTagSwitch, file: $log2FileSwitch " +
                "$dir*$fileSuffix, filters: $consoleFilter/$fileFilter, stack: $stackDeep+$stackOffset, " +
                "saveDays: $saveDays, formatters: ${formatters.size}, extra: $extraInfo"
    }
}
