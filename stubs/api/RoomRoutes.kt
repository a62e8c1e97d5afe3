package stubs.api

import org.json.JSONArray
import java.time.LocalDate

/**
 * The API methods of the room screens: "rooms" and "buildings" by id, and the "activities" whose
 * location.room_id is the room, starting within [start, start + days), in order of start_time.
 */
val roomRoutes: Map<String, Route> = mapOf(
    "geo/room" to { server, parameters -> server.find("rooms", "id", parameters["room_id"]) },
    "geo/building" to { server, parameters -> server.find("buildings", "id", parameters["building_id"]) },
    "tt/room" to { server, parameters ->
        val roomId = server.find("rooms", "id", parameters["room_id"]).getString("id")
        val start = LocalDate.parse(parameters["start"])
        val end = start.plusDays(parameters["days"]?.toLong() ?: 7).toString()
        val activities = server.records("activities").let { all -> List(all.length()) { all.getJSONObject(it) } }
            .filter { it.optJSONObject("location")?.optString("room_id") == roomId }
            .filter { it.getString("start_time").take(10).let { day -> day >= start.toString() && day < end } }
        JSONArray(activities.sortedBy { it.getString("start_time") })
    }
)
