package od

import entries.TimetableEntry
import java.util.Calendar

/** The activities loaded for a timetable, and the day its "today" range means. */
class TimetableEntries(val entries: List<TimetableEntry>, val today: Calendar)
