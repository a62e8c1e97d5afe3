/*
 * Alias that lets schedule code refer to timetable entries as ScheduledEntry.
 */
package schedule

typealias ScheduledEntry = entries.TimetableEntry
