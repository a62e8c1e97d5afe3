// Part of the stand-in for the university's REST API (see ApiServer.kt): the survey screens' methods.
package stubs.api

import org.json.JSONArray
import org.json.JSONObject

/** A survey as the app reads it: closed once filled, the lecturer from "users" by lecturer_id. */
private fun survey(server: ApiServer, record: JSONObject) = JSONObject(record.toString()).apply {
    put("is_closed", record.optBoolean("is_closed") || record.has("answers"))
    record.optString("lecturer_id").takeIf { it.isNotEmpty() }?.let { put("lecturer", server.find("users", "id", it)) }
}

val surveyRoutes: Map<String, Route> = mapOf(
    "surveys/survey" to { server, parameters -> survey(server, server.find("surveys", "id", parameters["survey_id"])) },
    // Stores the answers ({question title: answer title or text}) and the comment in the survey's record.
    "surveys/fill_out" to { server, parameters ->
        server.find("surveys", "id", parameters["survey_id"])
            .put("answers", JSONObject(parameters["answers"] ?: "{}")).put("comment", parameters["comment"])
        JSONObject()
    },
    "surveys/surveys_to_fill" to { server, _ ->
        JSONArray(server.records("surveys").let { all -> List(all.length()) { survey(server, all.getJSONObject(it)) } }
            .filter { !it.getBoolean("is_closed") })
    }
)
