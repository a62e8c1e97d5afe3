package schedule

import json.JsonName
import pl.edu.velvaro.mobilny.entities.LangDict

/** One activity of a timetable; start and end are API date-times. */
class ScheduledEntry(
    @JsonName("start_time") val start: String? = null,
    @JsonName("end_time") val end: String? = null,
    @JsonName("course_name") val courseName: LangDict? = null,
    @JsonName("classtype_name") val classType: LangDict? = null,
    @JsonName("building_name") val buildingName: LangDict? = null,
    @JsonName("room_number") val roomNumber: String? = null,
    val latitude: Float = 0f,
    val longitude: Float = 0f
)
