// Part of the stand-in for the university's REST API (see ApiServer.kt): the unit screen's method.
package stubs.api

import org.json.JSONArray
import org.json.JSONObject

val unitRoutes: Map<String, Route> = mapOf(
    // The unit with the buildings whose unit_id names it.
    "fac/faculty" to { server, parameters ->
        val unit = server.find("units", "id", parameters["fac_id"])
        JSONObject(unit.toString()).put("buildings", JSONArray(server.all("buildings", "unit_id", unit.getString("id"))))
    }
)
