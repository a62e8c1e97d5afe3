/*
 * Small HTTP client for the API. It builds URLs from a configurable base URL, form-encodes
 * parameters, performs a GET or POST and returns the body text. read also decodes that text as
 * JSON. Every call blocks on the network.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.content.Context
import androidx.preference.PreferenceManager
import json.JsonReader
import pl.umcs.mobilny.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class UsosApi(private val context: Context) {
    /**
     * Read again on every request, so a changed api_base_url preference applies at once. Without
     * that preference, the bundled resource value is used.
     */
    private val baseUrl: String
        get() = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("api_base_url", null) ?: context.getString(R.string.api_base_url)

    /**
     * The method name is appended directly, so baseUrl must end with a separator. With no
     * parameters the URL ends in "?".
     */
    fun get(method: String, vararg parameters: Pair<String, String?>): String =
        request(URL(baseUrl + method + "?" + encode(parameters.toList())), null)

    fun post(method: String, vararg parameters: Pair<String, String?>): String =
        request(URL(baseUrl + method), encode(parameters.toList()))

    inline fun <reified T> read(method: String, vararg parameters: Pair<String, String?>): T =
        JsonReader.read(get(method, *parameters))

    /**
     * A null value drops the whole pair, and keys are not encoded. Example: a to "x y" and b to
     * null give "a=x+y".
     */
    private fun encode(parameters: List<Pair<String, String?>>) = parameters.filter { it.second != null }
        .joinToString("&") { (key, value) -> key + "=" + URLEncoder.encode(value, "UTF-8") }

    private fun request(url: URL, form: String?): String {
        val connection = url.openConnection() as HttpURLConnection
        try {
            // Any non-null form, even an empty one, switches the request to POST.
            if (form != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(form.toByteArray()) }
            }
            val status = connection.responseCode
            // Any status of 400 or above becomes an IOException carrying the error body, which may
            // be null.
            if (status >= 400) {
                val error = connection.errorStream?.bufferedReader()?.use { it.readText() }
                throw IOException("API error $status: $error")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // Disconnect runs after both success and failure.
            connection.disconnect()
        }
    }
}
