// Part of the stand-in for the university's REST API (see ApiServer.kt): the payment screens' method.
package stubs.api

import org.json.JSONArray
import org.json.JSONObject

val paymentRoutes: Map<String, Route> = mapOf(
    // The student's payments (the data file's "payments"), settled ones (PAID, CANCELLED) or the rest.
    "payments/user_payments" to { server, parameters ->
        val records = server.records("payments")
        val settled = parameters["settled"].toBoolean()
        JSONObject().put("payments", JSONArray((0 until records.length()).map { records.getJSONObject(it) }
            .filter { (it.optString("state") in setOf("PAID", "CANCELLED")) == settled }))
    }
)
