package pl.edu.velvaro.mobilny

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import org.json.JSONObject
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.api.ApiServer
import util.MessageHelper

/** Starts the API replacement with a test's data and MainActivity against it. */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
    lateinit var server: ApiServer
    lateinit var activity: MainActivity

    fun launch(data: String = "{}"): MainActivity {
        server = ApiServer(JSONObject(data))
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .edit().putString("api_base_url", server.url).commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity
    }

    /** Opens a screen as its opener does and waits until its view exists. */
    fun <F : Fragment> open(fragment: F): F {
        MessageHelper.openFragment(fragment, activity.supportFragmentManager)
        waitUntil { fragment.view != null }
        return fragment
    }

    /** Runs the main looper until the condition holds (loads finish on a background thread). */
    fun waitUntil(condition: () -> Boolean) {
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("Condition not met in time")
    }

    @After
    fun stopServer() {
        if (::server.isInitialized) server.stop()
    }
}
