/*
 * Describes one scheduled meeting of a group. Start and end stay raw strings that DateUtils parses
 * later, and missing coordinates default to 0.
 */
package groups

import json.JsonName
import pl.edu.velvaro.mobilny.entities.LangDict

class Meeting(
        @JsonName("start_time") val startDate: String? = null,
        @JsonName("end_time") val endDate: String? = null,
        val location: Location? = null
) {
    class Location(
            val faculty: LangDict? = null,
            @JsonName("room_number") val roomNumber: String? = null,
            @JsonName("geo_point") val geoPoint: GeoPoint? = null
    )

    class GeoPoint(val latitude: Double = 0.0, val longitude: Double = 0.0)
}
