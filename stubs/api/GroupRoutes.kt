// Part of the stand-in for the university's REST API (see ApiServer.kt): the group screen's method.
package stubs.api

import org.json.JSONArray
import org.json.JSONObject

val groupRoutes: Map<String, Route> = mapOf(
    "groups/group" to { server, parameters ->
        val group = server.all("groups", "course_unit_id", parameters["course_unit_id"])
            .first { it.optString("group_number") == parameters["group_number"] }
        JSONObject(group.toString()).apply {
            for (key in listOf("lecturers", "participants")) {
                val ids = optJSONArray(key) ?: JSONArray()
                put(key, JSONArray(List(ids.length()) { server.find("users", "id", ids.getString(it)) }))
            }
        }
    }
)
