/*
 * Launches the app on empty data and checks that the action bar shows, that payments, surveys,
 * grades and settings are visible in the toolbar menu, and that search is hidden.
 */
package pl.edu.velvaro.mobilny

import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.umcs.mobilny.R

class MainActivityTest : ScreenTest() {
    @Test
    fun startsWithToolbarAndMenu() {
        launch()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertTrue(activity.supportActionBar!!.isShowing)
        // The menu fills after setup, so the test waits until it has items.
        waitUntil { toolbar.menu.size() > 0 }
        assertEquals(listOf(true, true, true, true, false), listOf(R.id.nav_payments, R.id.nav_surveys, R.id.nav_grades, R.id.nav_settings,
            R.id.action_search).map { toolbar.menu.findItem(it).isVisible })
    }
}
