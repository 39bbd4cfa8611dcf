/*
 * Date helpers built on epoch milliseconds, Calendar and SimpleDateFormat; every format or parse
 * call builds its own SimpleDateFormat from the pattern given.
 */
package app.util

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

@SuppressLint("SimpleDateFormat")
object DateUtils {
    fun secondsUntil(date: Long): Long {
        // date is in epoch seconds; the result is negative once it is in the past, e.g. now plus
        // 90 seconds gives 90.
        return (date - (System.currentTimeMillis() / 1000))
    }

    // whole days between two dates
    fun daysBetween(date1: Date, date2: Date): Int {
        val cal = Calendar.getInstance()
        cal.setTime(date1)
        val time1 = cal.getTimeInMillis()
        cal.setTime(date2)
        val time2 = cal.getTimeInMillis()
        // Integer division truncates, e.g. 36 hours apart gives 1, and the order of the dates does
        // not matter.
        return (abs((time2 - time1) / (1000 * 3600 * 24))).toInt()
    }

    fun millisBetween(date1: Date, date2: Date): Long {
        val cal = Calendar.getInstance()
        cal.setTime(date1)
        val time1 = cal.getTimeInMillis()
        cal.setTime(date2)
        val time2 = cal.getTimeInMillis()
        return abs(time2 - time1)
    }

    fun formatDate(date: Date, formatType: String): String {
        val df = SimpleDateFormat(formatType)
        return df.format(date)
    }

    fun normalizeDate(millis: Long, formatType: String): Date? {
        // Formatting then parsing drops every field the pattern lacks, e.g. "yyyy-MM-dd" turns any
        // time of day into local midnight.
        return parseDate(formatDate(Date(millis), formatType), formatType)
    }

    fun formatMillis(millis: Long, formatType: String): String? {
        val date = normalizeDate(millis, formatType)
        // Returns null only when the round-trip parse fails.
        return if (date != null) formatDate(date, formatType) else null
    }

    fun parseDate(strTime: String, formatType: String): Date? {
        val formatter = SimpleDateFormat(formatType)

        try {
            return formatter.parse(strTime)
        } catch (e: ParseException) {
            e.printStackTrace()
            // Unparseable text gives null rather than an exception.
            return null
        }
    }
}
