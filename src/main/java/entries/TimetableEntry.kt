/*
 * Models one timetable activity as read from JSON, with JsonName mapping snake_case keys onto
 * properties. Every parameter has a default, so JsonReader can leave out keys that are absent.
 */
package entries

import json.JsonName
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.tt.ActivityType
import pl.edu.velvaro.mobilny.entities.users.User
import util.LangDicts
import java.io.Serializable

class TimetableEntry(
        val type: ActivityType? = null,
        val name: LangDict? = null,
        val course: Course? = null,
        @JsonName("group_id") val groupId: String? = null,
        @JsonName("class_type_id") val classTypeId: String? = null,
        @JsonName("class_type_name") val classTypeName: LangDict? = null,
        @JsonName("start_time") val startTime: String? = null,
        @JsonName("end_time") val endTime: String? = null,
        val lecturers: List<User> = emptyList(),
        val participants: List<User> = emptyList(),
        val location: Location? = null,
        @JsonName("location_name") val locationName: String? = null,
        val address: String? = null
) : Serializable {
    /**
     * The nested types are Serializable too, because Java serialization of an entry walks into its
     * fields.
     */
    class Course(val id: String? = null, val code: String? = null, val name: LangDict? = null) : Serializable

    class Location(
            @JsonName("building_id") val buildingId: String? = null,
            @JsonName("building_name") val buildingName: LangDict? = null,
            @JsonName("room_id") val roomId: String? = null,
            @JsonName("room_number") val roomNumber: String? = null,
            @JsonName("geo_point") val geoPoint: GeoPoint? = null
    ) : Serializable

    /**
     * Missing coordinates default to 0, which can't be told apart from a real point at 0,0.
     */
    class GeoPoint(val lat: Float = 0f, val lng: Float = 0f) : Serializable

    /**
     * Prefers the course name's text and falls back to the entry's own name only when that text is
     * empty.
     */
    fun title() = LangDicts.text(course?.name).ifEmpty { LangDicts.text(name) }
}
