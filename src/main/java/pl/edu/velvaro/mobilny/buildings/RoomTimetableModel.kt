/*
 * Model for a room's timetable screen: the timetable entries plus the building and room details.
 * Fields carry JsonName with snake_case keys where names differ. Every parameter has a default, so
 * each class also has a no-argument constructor.
 */
package pl.edu.velvaro.mobilny.buildings

import entries.TimetableEntries
import json.JsonName
import pl.edu.velvaro.mobilny.entities.LangDict
import state.ModelState

class RoomTimetableModel(
        val timetable: TimetableEntries? = null,
        val building: Building? = null,
        val room: Room? = null
) : ModelState {
    class Building(
            @JsonName("id") val buildingId: String = "",
            @JsonName("erp_code") val erpCode: String = "",
            @JsonName("campus_name") val campusName: LangDict? = null,
            val address: String = "",
            val faculties: List<Faculty>? = null
    )

    class Faculty(val id: String = "", val name: LangDict? = null)

    class Room(val number: String? = null, val attributes: List<Attribute>? = null)

    class Attribute(val description: LangDict? = null, val count: Int? = null)
}
