/*
 * Robolectric tests of the user profile screen, run against a JSON data set that ScreenTest's
 * launch loads. The data has a signed-in student (user 1) and an employee (user 2). Its timetable
 * dates are either counted from today or fixed in January 2030. The helpers read only the text
 * that is shown, unwrap the list adapter to inspect timetable rows, and read the intents the
 * screen starts. Each test calls home() or openJan() first, so views are read only after the
 * profile has loaded.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.ScreenTest
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.umcs.mobilny.R
import timetable.UserTimetableAdapter
import timetableitems.TimetableDayHeader
import timetableitems.TimetableEntry
import util.TimetableUtils
import util.formatDate
import java.util.Calendar

class UserDisplayFragmentTest : ScreenTest() {
    /**
     * Today moved by offset days, so relative activities follow the real clock; day(8) falls after
     * both today and tomorrow.
     */
    private fun day(offset: Int) = TimetableUtils.today().apply { add(Calendar.DATE, offset) }
    /**
     * One activity as JSON, from 10:00 to 11:30 on date, with lat and lng both set to at. An
     * explicit date replaces the one derived from offset.
     */
    private fun act(offset: Int, name: String, at: Int, date: String = day(offset).time.formatDate()) = date.let {
        """{"start_time":"$it 10:00:00","end_time":"$it 11:30:00","course":{"name":{"en":"$name"}},"class_type_name":{"en":"Lecture"},
            "location":{"geo_point":{"lat":$at,"lng":$at}}}"""
    }
    /**
     * User 1 is "me". User 2 has a room, positions and two course editions, the second with an
     * empty course_id. Every activity belongs to user 1: Algebra and Zero today (Zero at 0,0),
     * Physics eight days ahead, and fixed ones on 14, 16 and 21 January 2030.
     */
    private val data = """{"me":"1","users":[
        {"id":"1","first_name":"Anna","last_name":"Nowak","sex":"F","student_status":2,"email":"a@u.pl","email_access":"plaintext","phone_numbers":["123"],
         "student_programmes":[{"programme":{"description":{"en":"CS"}},"status":"active","admission_date":"2023-10-01"}]},
        {"id":"2","first_name":"Jan","last_name":"Kowal","titles":{"before":"dr"},"photo_urls":{"50x50":"http://x/p"},
         "email_access":"require_captcha","email_url":"http://u.pl/e","office_hours":{"en":"Mon 10"},"homepage_url":"http://u.pl/jk",
         "room":{"number":"7","building":{"postal_address":"Main 1","location":{"latitude":51,"longitude":22}}},
         "employment_positions":[{"name":{"en":"Lecturer"},"unit_id":"10"}],"protocols":[{"name":{"en":"Exam P"}}],"tests":[{"name":{"en":"Quiz T"}}],
         "course_editions_conducted":[{"course_id":"C1","term_id":"T1","course_name":{"en":"Logic"}},{"course_id":"","term_id":"T1","course_name":{"en":"Old"}}]}],
        "timetables":[{"user_id":"1","activities":[${act(0, "Algebra", 51)},${act(0, "Zero", 0)},${act(8, "Physics", 51)},${act(0, "Mon", 1, "2030-01-14")},
            ${act(0, "Wed", 1, "2030-01-16")},${act(0, "Next", 1, "2030-01-21")}]}]}"""

    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
    private fun <V : View> view(id: Int): V = screen().requireView().findViewById(id)
    private fun click(id: Int) = view<View>(id).performClick()
    private fun child(id: Int, index: Int) = view<ViewGroup>(id).getChildAt(index).performClick()
    /**
     * Collects the text of every shown TextView, depth first. A hidden view cuts off its whole
     * subtree, so the assertions see only what is displayed.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
    /**
     * The cast expects a HeaderViewListAdapter around the list; the UserTimetableAdapter it wraps
     * holds the timetable rows.
     */
    private fun rows() = (view<ListView>(R.id.listView).adapter as HeaderViewListAdapter).wrappedAdapter as UserTimetableAdapter
    /**
     * Only timetable entries give a name; headers and other row kinds become null and drop out.
     */
    private fun courses() = (0 until rows().count).mapNotNull { (rows().getItem(it) as? TimetableEntry)?.courseName }
    private fun home() = launch(data).also { waitUntil { "Anna Nowak" in texts(view(R.id.listView)) } }
    private fun openJan() = open(UserDisplayFragment().apply { arguments = Bundle().apply { putString("USER_ID", "2") } })
        .also { waitUntil { "Jan Kowal" in texts(view(R.id.listView)) } }
    /**
     * Robolectric hands out each started intent once and gives null when none is left, so each
     * check sees only the intent from the click just before it.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun showsStudentAndEmployeeProfiles() {
        home()
        assertTrue(texts(view(R.id.listView)).containsAll(listOf("Female student", "CS", "active, admitted 2023-10-01", "a@u.pl", "123", "Contact")))
        openJan()
        assertTrue(texts(view(R.id.listView)).containsAll(listOf("dr", "Lecturer", "Mon 10", "Main 1, room 7", "Exam P", "Quiz T", "Logic",
            "Click to see the e-mail address")))
        listOf(R.id.textViewAvatar, R.id.textViewTimetableText).forEach { assertEquals(View.GONE, view<View>(it).visibility) }
        // Moves the timetable record to user 2, so the reload finds a timetable for this profile
        // and the section appears.
        server.find("timetables", "user_id", "1").put("user_id", "2")
        (screen() as UserDisplayFragment).reload()
        waitUntil { view<View>(R.id.textViewTimetableText).isShown }
    }

    @Test
    fun browsesTimetableTabs() {
        home()
        val noActivities = view<View>(R.id.textViewNoActivities)
        assertEquals(listOf("Algebra", "Zero"), courses())
        click(R.id.textViewTomorrow)
        assertEquals(View.VISIBLE, noActivities.visibility)
        click(R.id.textViewNextWeek)
        // The first row is kept so the identity check below waits for rows from the reload; only
        // then are Physics and the selected tab checked.
        val week = rows().getItem(0)
        (screen() as UserDisplayFragment).reload()
        waitUntil { rows().getItem(0) !== week }
        assertEquals(listOf("Physics"), courses())
        assertEquals(View.GONE, noActivities.visibility)
        assertTrue(view<View>(R.id.textViewNextWeek).isSelected)
        FeaturesChecker.enabledFeatures.remove("timetable")
        open(UserDisplayFragment())
        assertEquals(View.GONE, view<View>(R.id.textViewTimetableText).visibility)
    }

    @Test
    fun choosesAnotherWeek() {
        home()
        click(R.id.textViewAnotherWeek)
        waitUntil { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // DatePicker months count from zero, so this is 16 January 2030, a Wednesday. The week
            // shown runs from Monday the 14th to Sunday the 20th, which leaves out the activity on
            // the 21st.
            updateDate(2030, 0, 16)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        fun week() = List(rows().count) { rows().getItem(it).let { row -> (row as? TimetableDayHeader)?.text ?: (row as TimetableEntry).courseName } } +
            view<TextView>(R.id.textViewSingleDay).text.toString()
        val shown = listOf("Monday", "Mon", "Wednesday", "Wed", "14.01.2030 – 20.01.2030")
        waitUntil { week() == shown }
        // Going to payments and back rebuilds the view; the wait checks that the chosen week comes
        // back.
        shadowOf(activity).clickMenuItem(R.id.nav_payments)
        @Suppress("DEPRECATION") activity.onBackPressed()
        waitUntil { screen().view != null && week() == shown }
    }

    @Test
    fun actsOnDetailRows() {
        home()
        // Builds a fresh row view from the adapter, with nothing to recycle, and clicks one of its
        // buttons.
        fun button(row: Int, id: Int) = rows().getView(row, null, view(R.id.listView)).findViewById<View>(id).performClick()
        button(1, R.id.imageButtonCalendar)
        assertEquals("Algebra - Lecture", started().getStringExtra("title"))
        button(1, R.id.imageButtonLocation)
        assertEquals("geo", started().data!!.scheme)
        button(3, R.id.imageButtonLocation)
        assertNull(started())
        child(R.id.layoutPhoneNumbersContainer, 0)
        assertEquals(Intent.ACTION_DIAL, started().action)
        // With native sending, the e-mail row opens a dialog, and its first item gives a mailto
        // intent.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("mail_send_method", "native").commit()
        click(R.id.emailContainer)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
        assertEquals("mailto:a@u.pl", started().dataString)
        openJan()
        // User 2's e-mail access requires a captcha, so the row opens email_url instead of an
        // address.
        listOf(R.id.homepageContainer to "http://u.pl/jk", R.id.emailContainer to "http://u.pl/e").forEach { (id, url) ->
            click(id)
            assertEquals(url, started().dataString)
        }
        click(R.id.roomContainer)
        assertTrue(started().dataString!!.startsWith("geo:51.0,22.0"))
        // Child 1 is the edition with the empty course_id. After the looper has run, this fragment
        // is still on screen.
        child(R.id.layoutCoordinatedCourses, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen() is UserDisplayFragment)
        child(R.id.layoutCoordinatedCourses, 0)
        waitUntil { screen() is CourseFragment }
        assertEquals("C1T1", screen().requireArguments().run { getString("COURSE_ID") + getString("TERM_ID") })
        activity.supportFragmentManager.popBackStackImmediate()
        waitUntil { "Lecturer" in texts(view(R.id.listView)) }
        child(R.id.layoutEmploymentPositionsContainer, 0)
        waitUntil { screen() is UnitFragment }
        assertEquals("10", screen().requireArguments().getString("UNIT_ID"))
    }
}
