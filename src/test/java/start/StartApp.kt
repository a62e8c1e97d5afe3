/*
 * Launches the app on the sample data file and prints the activity title and every shown,
 * non-blank text in the fragment container.
 */
package start

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.json.JSONObject
import org.junit.Test
import pl.edu.velvaro.mobilny.ScreenTest
import java.io.File

class StartApp : ScreenTest() {
    @Test
    fun start() {
        launch(File("stubs/api/sample-data.json").readText())
        val screen = activity.findViewById<View>(pl.umcs.mobilny.R.id.fragment_container)
        // A failed wait is swallowed, so whatever is on screen still gets printed.
        runCatching { waitUntil { texts(screen).isNotEmpty() } }
        println("Title: " + activity.title)
        texts(screen).forEach { println(it) }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
