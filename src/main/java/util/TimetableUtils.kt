/*
 * Groups schedule entries by day, matching each start time's text against a "yyyy-MM-dd" date.
 */
package util

import schedule.ScheduledEntry
import java.util.Calendar
import java.util.Date

object TimetableUtils {
    fun today(): Calendar = Calendar.getInstance().also { DateUtils.startOfDay(it) }

    fun isOnDay(entry: ScheduledEntry, day: Date) = entry.startTime?.startsWith(day.formatDate()) == true

    fun thisWeek(entries: List<ScheduledEntry>) = week(entries, 0)

    fun nextWeek(entries: List<ScheduledEntry>) = week(entries, 7)

    /**
     * Takes the seven days starting at today plus offset and picks the one whose Monday-based
     * index equals dayOfWeek. (MONDAY 2 + 5) % 7 gives 0 and (SUNDAY 1 + 5) % 7 gives 6, so slot 0
     * is Monday.
     */
    private fun week(entries: List<ScheduledEntry>, offset: Int) = List(7) { dayOfWeek ->
        val day = (offset until offset + 7).map { today().apply { add(Calendar.DATE, it) } }
                .first { (it[Calendar.DAY_OF_WEEK] + 5) % 7 == dayOfWeek }
        entries.filter { isOnDay(it, day.time) }
    }
}
