// Part of the stand-in for the university's REST API (see ApiServer.kt): the profile's timetable.
package stubs.api

import org.json.JSONArray
import java.time.LocalDate

val profileRoutes: Map<String, Route> = mapOf(
    // A person's activities of the days from start: their "timetables" record by user_id (default "me").
    "tt/user" to { server, parameters ->
        val start = parameters.getValue("start")
        val end = LocalDate.parse(start).plusDays(parameters.getValue("days").toLong()).toString()
        val activities = server.find("timetables", "user_id", parameters["user_id"] ?: server.data.optString("me"))
            .getJSONArray("activities")
        JSONArray((0 until activities.length()).map(activities::getJSONObject)
            .filter { it.getString("start_time").take(10).let { day -> day >= start && day < end } })
    }
)
