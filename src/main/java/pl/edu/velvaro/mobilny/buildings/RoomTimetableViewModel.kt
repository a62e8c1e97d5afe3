/*
 * Loads a room's timetable screen with three API reads in turn: the room's entries for one or two
 * weeks, its building, and the room itself.
 */
package pl.edu.velvaro.mobilny.buildings

import android.app.Application
import android.os.Bundle
import entries.TimetableEntries
import entries.TimetableEntry
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.timetable.managers.TimetableFilter
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import util.formatDate
import util.toCalendar
import java.util.Calendar

class RoomTimetableViewModel(application: Application) : UsosViewModel<RoomTimetableModel>(application), TimetableViewModel {
    override suspend fun loadModel(arguments: Bundle): RoomTimetableModel {
        val roomId = arguments.getString("ROOM_ID")
        val week = arguments.getString("WEEK")
        // WEEK wins over DATE; with neither set, the current date is used.
        val today = (week ?: arguments.getString("DATE"))?.toCalendar() ?: Calendar.getInstance()
        // Entries start at the first day of the week list built around that date. They cover 7
        // days when WEEK is given, otherwise 14.
        val entries = api.read<List<TimetableEntry>>("tt/room", "room_id" to roomId,
                "start" to TimetableFilter.WEEK.days(today)[0].time.formatDate(), "days" to if (week != null) "7" else "14")
        return RoomTimetableModel(TimetableEntries(entries, today),
                api.read("geo/building", "building_id" to arguments.getString("BUILDING_ID")), api.read("geo/room", "room_id" to roomId))
    }
}
