/*
 * Opens a new calendar event for a timetable entry. The location is the non-blank location name,
 * or else the building name; a missing or unparsed time becomes 0.
 */
package listeners

import android.content.Context
import android.view.View
import entries.TimetableEntry
import util.LangDicts
import util.Navigator
import util.toCalendar

class AddMeetingClickListener(private val entry: TimetableEntry, private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) = Navigator.addCalendarEvent(entry.title(),
            entry.locationName?.takeIf { it.isNotBlank() } ?: LangDicts.text(entry.location?.buildingName),
            entry.startTime?.toCalendar()?.timeInMillis ?: 0L, entry.endTime?.toCalendar()?.timeInMillis ?: 0L, context)
}
