/*
 * Pairs a list of timetable entries with the calendar day treated as today.
 */
package entries

import java.util.Calendar

class TimetableEntries(val entries: List<TimetableEntry>, val today: Calendar)
