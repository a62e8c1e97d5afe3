/*
 * Opens the room timetable for the given room and building; DATE is the formatted date, or null
 * when no date is given.
 */
package listeners

import androidx.fragment.app.DialogFragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import util.formatDate
import java.util.Calendar

class RoomClickListener(roomId: String, buildingId: String, date: Calendar?, dialog: DialogFragment) : OpenScreenClickListener(
        dialog, ::RoomTimetableFragment, "ROOM_ID" to roomId, "BUILDING_ID" to buildingId, "DATE" to date?.time?.formatDate())
