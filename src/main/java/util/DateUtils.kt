/*
 * Parses and formats the API's date-time text, builds "HH:mm-HH:mm" time ranges and resets a
 * calendar to the start of its day.
 */
package util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    const val API_FORMAT = "yyyy-MM-dd HH:mm:ss"

    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /**
     * Null or unparsable text gives null instead of throwing; each call builds a new formatter
     * because SimpleDateFormat is not thread-safe.
     */
    fun parse(text: String?): Date? = try {
        text?.let { SimpleDateFormat(API_FORMAT, Locale.ENGLISH).parse(it) }
    } catch (e: ParseException) {
        null
    }

    fun formatTimeRange(start: String?, end: String?): String? {
        val from = parse(start) ?: return null
        // The start must parse or the result is null; an unparsable end leaves the range open, for
        // example "08:15-".
        return format(from, "HH:mm") + "-" + (parse(end)?.let { format(it, "HH:mm") } ?: "")
    }

    /**
     * Changes the given calendar in place and keeps its date.
     */
    fun startOfDay(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    fun toMillis(text: String?, default: Long) = parse(text)?.time ?: default
}
