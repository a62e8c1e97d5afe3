/*
 * Base class for Robolectric screen tests. launch starts a stub API server on the given JSON,
 * points the app's base URL preference at it and builds MainActivity. waitUntil drives the main
 * looper while polling a condition. entryDialog walks from the profile to one activity's dialog,
 * and the server is stopped after every test. A test must call launch before it touches activity
 * or server.
 */
package pl.edu.velvaro.mobilny

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.squareup.picasso.PicassoProvider
import org.json.JSONObject
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.umcs.mobilny.R
import stubs.api.ApiServer
import timetable.UserTimetableAdapter
import timetableitems.TimetableEntry
import util.MessageHelper

@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
    lateinit var server: ApiServer
    lateinit var activity: MainActivity

    fun launch(data: String = "{}"): MainActivity {
        server = ApiServer(JSONObject(data))
        Robolectric.setupContentProvider(PicassoProvider::class.java) // the manifest's provider, as a device starts it
        // The preference is written before the activity is built, so the first requests already
        // reach the stub server; commit writes it at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .edit().putString("api_base_url", server.url).commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity
    }

    fun <F : Fragment> open(fragment: F): F {
        MessageHelper.openFragment(fragment, activity.supportFragmentManager)
        waitUntil { fragment.view != null }
        return fragment
    }

    fun waitUntil(condition: () -> Boolean) {
        // Runs up to 3000 rounds of 10 ms, about 30 seconds. Each round first runs pending
        // main-thread work, so a condition that is already true returns after one idle pass;
        // waitUntil { true } uses this to flush pending work.
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("Condition not met in time")
    }

    /** Back on the profile, the week of 2024-03-05 chosen and a tap on its index-th activity: that activity's dialog. */
    fun entryDialog(index: Int = 0): Dialog {
        val manager = activity.supportFragmentManager
        // Pops the whole back stack so the profile fragment fills the container again.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val profile = manager.findFragmentById(R.id.fragment_container) as UsosFragment<*, *>
        waitUntil { profile.requireViewModel().modelData.value != null }
        val list = profile.requireView().findViewById<ListView>(R.id.listView)
        list.findViewById<View>(R.id.textViewAnotherWeek).performClick()
        waitUntil { (getLatestDialog() as? DatePickerDialog)?.isShowing == true }
        val picker = getLatestDialog() as DatePickerDialog
        // Months are zero-based, so 2 means March.
        picker.updateDate(2024, 2, 5)
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick()
        // The list has header views, so the adapter is unwrapped to reach the timetable rows.
        val rows = (list.adapter as HeaderViewListAdapter).wrappedAdapter as UserTimetableAdapter
        waitUntil { rows.count > 0 }
        // index counts entry rows only and skips day headers.
        rows.getView((0 until rows.count).filter { rows.getItem(it) is TimetableEntry }[index], null, list).performClick()
        // The entry's dialog is taken to be the first dialog to appear after the picker.
        waitUntil { getLatestDialog() !== picker }
        return getLatestDialog()
    }

    @After
    fun stopServer() {
        // A test that never called launch has no server to stop.
        if (::server.isInitialized) server.stop()
    }
}
