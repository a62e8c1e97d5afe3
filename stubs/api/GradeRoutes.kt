// Part of the stand-in for the university's REST API (see ApiServer.kt): the grades screen's methods.
package stubs.api

import org.json.JSONArray
import org.json.JSONObject

private fun JSONObject.lists(key: String, id: String) = optJSONArray(key)?.let { a -> (0 until a.length()).any { a.getString(it) == id } } == true

val gradeRoutes: Map<String, Route> = mapOf(
    // The user's "courses" records, each with its "exam_reports" (same course_id and term_id) holding the
    // user's "grades", and the "groups" of the course that list the user among their participants.
    "grades/courses" to { server, _ ->
        val me = server.data.optString("me")
        JSONArray(server.all("courses", "user_id", me).map { course ->
            fun ofCourse(collection: String) = server.all(collection, "course_id", course.getString("course_id"))
                .filter { it.optString("term_id") == course.getString("term_id") }
            JSONObject().put("course", course).put("groups", JSONArray(ofCourse("groups").filter { it.lists("participants", me) }))
                .put("exam_reports", JSONArray(ofCourse("exam_reports").map { report ->
                    JSONObject(report.toString()).put("grades", JSONArray(server.all("grades", "user_id", me)
                        .filter { it.optString("exam_report_id") == report.getString("id") }))
                }))
        })
    },
    // A report's grades of every user, counted per value_symbol.
    "examrep/distribution" to { server, parameters ->
        val report = server.find("exam_reports", "id", parameters["id"])
        JSONArray(server.all("grades", "exam_report_id", report.getString("id")).groupingBy { it.getString("value_symbol") }
            .eachCount().map { (symbol, count) -> JSONObject().put("grade_symbol", symbol).put("count", count) })
    }
)
