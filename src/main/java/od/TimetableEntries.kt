package od

import entries.TimetableEntry
import java.util.Calendar

class TimetableEntries(val entries: List<TimetableEntry>, val today: Calendar)
