// Part of the stand-in for the university's REST API (see ApiServer.kt): rooms and buildings by id; a room's "activities" (by location.room_id) starting in [start, start + days).
package stubs.api

import org.json.JSONArray
import java.time.LocalDate

val roomRoutes: Map<String, Route> = mapOf(
    "geo/room" to { server, parameters -> server.find("rooms", "id", parameters["room_id"]) },
    "geo/building" to { server, parameters -> server.find("buildings", "id", parameters["building_id"]) },
    "tt/room" to { server, parameters ->
        val roomId = server.find("rooms", "id", parameters["room_id"]).getString("id")
        val start = LocalDate.parse(parameters["start"])
        val days = (0 until (parameters["days"] ?: "7").toLong()).map { start.plusDays(it).toString() }
        val all = server.records("activities")
        JSONArray(List(all.length()) { all.getJSONObject(it) }.filter {
            it.optJSONObject("location")?.optString("room_id") == roomId && it.getString("start_time").take(10) in days
        }.sortedBy { it.getString("start_time") })
    }
)
