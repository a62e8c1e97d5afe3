/*
 * Stand-in for the university's REST API server, which can't be had here: a small HTTP server on
 * the JDK's com.sun.net.httpserver that answers the API methods the app calls from a JSON data
 * file of records ({"collection": [records...]}), looked up by the ids in each request. An unknown
 * id gets status 404; posted data is stored in the records, so a later read shows it. Tests start
 * it in-process on an ephemeral port; the start command starts it with stubs/api/sample-data.json.
 */
package stubs.api

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder

typealias Route = (server: ApiServer, parameters: Map<String, String>) -> Any

class ApiServer(val data: JSONObject, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    /** The records of a collection, created empty when the data file has none. */
    fun records(collection: String): JSONArray =
        data.optJSONArray(collection) ?: JSONArray().also { data.put(collection, it) }

    fun all(collection: String, key: String, value: String?): List<JSONObject> =
        records(collection).let { array -> List(array.length()) { array.getJSONObject(it) } }
            .filter { it.opt(key)?.toString() == value }

    fun find(collection: String, key: String, value: String?): JSONObject =
        all(collection, key, value).firstOrNull() ?: throw NoSuchElementException("No $collection record with $key '$value'")

    private fun answer(exchange: HttpExchange) {
        val body = exchange.requestBody.bufferedReader().readText()
        val parameters = parse(exchange.requestURI.rawQuery) + parse(body)
        val route = routes[exchange.requestURI.path.removePrefix("/")]
        val (status, answer) = try {
            if (route == null) 404 to JSONObject().put("message", "Unknown method ${exchange.requestURI.path}")
            else 200 to route(this, parameters)
        } catch (e: NoSuchElementException) {
            404 to JSONObject().put("message", e.message)
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun parse(query: String?) = query.orEmpty().split("&").filter { "=" in it }.associate {
        val (key, value) = it.split("=", limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    companion object {
        val routes: Map<String, Route> = mapOf<String, Route>(
            // The signed-in user is the record whose id the data file's "me" names.
            "users/user" to { server, parameters ->
                server.find("users", "id", parameters["user_id"] ?: server.data.optString("me"))
            }
        ) + profileRoutes + groupRoutes + roomRoutes + unitRoutes + surveyRoutes + paymentRoutes + gradeRoutes
    }
}
