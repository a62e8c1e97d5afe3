/*
 * Checks the group screen, reached from the entry dialog of a timetable activity. The stub data
 * holds group 2 with course, lecturers, participants and four meetings; group 3 with a past
 * meeting and one whose start cannot be parsed; and group 4 with nothing. Each test opens a group
 * and reads the list's header view, participant rows, started intents, dialogs, calendar inserts
 * and the next fragment opened.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import android.Manifest.permission.*
import android.content.DialogInterface.BUTTON_POSITIVE
import android.provider.CalendarContract.*
import android.view.View
import android.view.View.*
import android.view.ViewGroup
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.ScreenTest
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.umcs.mobilny.R.id.*
import util.DateUtils

class GroupFragmentTest : ScreenTest() {
    /**
     * Builds a meeting on date d from 08:15 to 09:45, in room 1 of faculty "Chem" at latitude 5
     * and longitude 2.
     */
    private fun m(d: String) = """{"start_time":"$d 08:15:00","end_time":"$d 09:45:00","location":{"faculty":{"en":"Chem"},"room_number":"1","geo_point":{"latitude":5,"longitude":2}}}"""
    private fun u(id: String, n: String, sex: String = "M") = """{"id":"$id","first_name":"$n","last_name":"${n.reversed()}","sex":"$sex","email":"$id@u"}"""
    private lateinit var list: ListView

    @Before
    fun start() {
        // Three activities on 2024-03-05 point at groups 2, 3 and 4. Group 2 has one meeting in
        // 2001 and three in 2098 and 2099.
        launch("""{"me":"s1","timetables":[{"user_id":"s1","activities":[${"234".map { """{"start_time":"2024-03-05 08:15:00",
            "course":{"id":"7"},"group_id":"$it"}""" }.joinToString(",")}]}],"users":[${u("s1", "Ann", "F")},${u("s2", "Bob")},${u("l1", "Lea")},${u("l2", "Jan")}],"groups":[{"course_unit_id":"7",
            "group_number":"2","course_name":{"en":"Math"},"class_type":{"en":"Lab"},"course_id":"M1","term_id":"T1","term":{"en":"Fall"},
            "attendance_enabled":true,"attendance_count":3,"lecturers":["l2","l1"],"participants":["s1","s2"],"meetings":[${m("2001-01-01")},
            ${m("2098-01-01")},${m("2099-01-01")},${m("2099-02-01")}]},{"course_unit_id":"7","group_number":"3","meetings":[${m("2001-01-01")},
            {"start_time":"?"}]},{"course_unit_id":"7","group_number":"4"}]}""")
    }

    /**
     * Picks the dialog by the group's position in "234" and opens the group through the dialog's
     * timetable panel.
     */
    private fun show(group: String = "2"): View {
        entryDialog("234".indexOf(group)).findViewById<View>(timetablePanel).performClick()
        fun f() = activity.supportFragmentManager.findFragmentById(fragment_container) as? GroupFragment
        waitUntil { f()?.view != null }
        val f = f()!!
        list = f.requireView() as ListView
        // Waits until the loaded details carry the requested group number, so data from a group
        // opened earlier cannot pass the checks. Then returns view 0, the header.
        waitUntil { list.adapter != null && f.viewModel.groupDetails.value?.groupNumber == group }
        return list.adapter.getView(0, null, list)
    }

    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.shown(vararg ids: Int) = ids.map { findViewById<View>(it).visibility }
    private fun View.kids(id: Int) = findViewById<ViewGroup>(id).let { c -> List(c.childCount) { c.getChildAt(it) } }
    /**
     * One idle pass runs the transaction the click committed; then returns the shown fragment's
     * class followed by the named string arguments.
     */
    private fun opened(vararg keys: String) = waitUntil { true }.let {
        val f = activity.supportFragmentManager.findFragmentById(fragment_container)!!
        listOf(f::class) + keys.map { f.requireArguments().getString(it) }
    }
    /**
     * Reads the action and data URI of the next started activity and removes it from the queue.
     */
    private fun intent() = shadowOf(activity).nextStartedActivity.let { listOf(it.action, it.data.toString()) }

    @Test
    fun showsGroup() {
        val h = show()
        assertEquals(listOf("Math", "Lab, group 2", "Fall", "M1", "Attendance (3)"),
                listOf(textViewCourseName, textViewClasstypeAndGroup, textViewTerm, textViewCourseId, textViewAttendance).map { h.text(it) })
        assertEquals(listOf("Lea aeL", "Jan naJ"), h.kids(layoutLecturersContainer).map { it.text(textViewPersonName) })
        // Participant items sit at positions 1 and 2, after the header, and print last name first.
        assertEquals(listOf("boB Bob", "nnA Ann"), List(2) { list.adapter.getItem(it + 1).toString() })
        FeaturesChecker.enabledFeatures.remove("attendance")
        // h.shown is read after the feature is removed: the header already built stays VISIBLE,
        // while a screen opened afterwards hides attendance.
        assertEquals(listOf(VISIBLE, GONE), h.shown(attendanceGroup) + show().shown(attendanceGroup))
        // Group 4 has no lecturers or participants, so both section titles are hidden.
        assertEquals(listOf(GONE, GONE), show("4").shown(textViewLecturersText, textViewParticipantsText))
    }

    @Test
    fun filtersMeetings() {
        val h = show()
        // takeLast(4) reads the year at the end of each date text; by default only two of the
        // three future meetings are listed.
        assertEquals(listOf("2098", "2099"), h.kids(layoutMeetingsContainer).map { it.text(textViewDate).takeLast(4) })
        val add = h.shown(imageButtonAddAllMeetings)
        h.click(allMeetingsFilter)
        // The add-all button goes from INVISIBLE to VISIBLE once the full filter is on, and all
        // four meetings are listed.
        assertEquals(listOf(INVISIBLE, VISIBLE, 4), add + h.shown(imageButtonAddAllMeetings) + h.kids(layoutMeetingsContainer).size)
        val past = show("3")
        // Group 3 has nothing upcoming, so the no-meetings text shows in place of the container.
        assertEquals(listOf(VISIBLE, VISIBLE, GONE), past.shown(meetingsGroup, textViewNoMeetings, layoutMeetingsContainer))
        past.click(allMeetingsFilter)
        // The meeting whose start is "?" is still listed, with an empty date.
        assertEquals(listOf("2001", ""), past.kids(layoutMeetingsContainer).map { it.text(textViewDate).takeLast(4) })
        // Without the "timetable" feature, the meetings section is hidden for a group opened
        // afterwards and for the shown one once it refilters.
        FeaturesChecker.enabledFeatures.remove("timetable")
        past.click(incomingMeetingsFilter)
        assertEquals(listOf(GONE, GONE), show("4").shown(meetingsGroup) + past.shown(meetingsGroup))
    }

    @Test
    fun meetingRowOpensCalendarAndMap() {
        val row = show().kids(layoutMeetingsContainer)[0]
        row.click(imageButtonCalendar)
        val e = shadowOf(activity).nextStartedActivity
        // The first upcoming meeting is on 2098-01-01. The title joins course and class type; the
        // location joins faculty and room.
        assertEquals(listOf("Math - Lab", "Chem 1", DateUtils.parse("2098-01-01 08:15:00")!!.time), listOf(e.getStringExtra(Events.TITLE),
                e.getStringExtra(Events.EVENT_LOCATION), e.getLongExtra(EXTRA_EVENT_BEGIN_TIME, 0)))
        row.click(imageButtonLocation)
        // The coordinates are passed as numbers, so 5 and 2 appear as 5.0 and 2.0.
        assertEquals("geo:5.0,2.0?q=5.0,2.0(Chem)", intent()[1])
    }

    /**
     * The "pl" qualifier switches to Polish strings, and Ann, the signed-in user with sex "F",
     * gets the female wording with the count of 4.
     */
    @Test
    @Config(qualifiers = "pl")
    fun addsAllMeetingsAfterConfirmationAndPermission() {
        val h = show()
        h.click(allMeetingsFilter)
        // Taps add-all, waits for a dialog newer than the one shown before the tap, presses its
        // positive button and returns it.
        fun confirm() = ShadowDialog.getLatestDialog().let { shown ->
            h.click(imageButtonAddAllMeetings)
            waitUntil { ShadowDialog.getLatestDialog() !== shown }
            (ShadowDialog.getLatestDialog() as AlertDialog).also { it.getButton(BUTTON_POSITIVE).performClick() }
        }
        assertEquals("Czy jesteś pewna? Spotkania do dodania do kalendarza: 4", confirm().findViewById<TextView>(android.R.id.message)!!.text)
        // The first confirmation asks for calendar permissions. The grant and the result callback
        // are simulated, and IntArray(2) reports both as granted, since PERMISSION_GRANTED is 0.
        waitUntil { shadowOf(activity).lastRequestedPermission != null }
        shadowOf(activity.application).grantPermissions(READ_CALENDAR, WRITE_CALENDAR)
        shadowOf(activity).lastRequestedPermission.let { activity.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(2)) }
        waitUntil { h.kids(layoutMeetingsContainer).size == 4 }
        val resolver = shadowOf(activity.contentResolver)
        // The calendars query returns a cursor that has a first row and reads 5 from every long
        // column, so each inserted event gets calendar id 5.
        resolver.setCursor(Calendars.CONTENT_URI, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getLong(column: Int) = 5L
            override fun close() {}
        })
        // With the permission held, the second confirmation inserts one event per meeting.
        confirm()
        waitUntil { resolver.insertStatements.isNotEmpty() }
        assertEquals(List(4) { listOf(5L, "Math - Lab") },
                resolver.insertStatements.map { it.contentValues.run { listOf(getAsLong(Events.CALENDAR_ID), getAsString(Events.TITLE)) } })
    }

    @Test
    fun opensCourseProfilesAndAttendance() {
        val h = show()
        h.click(classTypeContainer)
        // The class type opens the course with its id and term. The first lecturer row is Lea, l1,
        // because the header lists lecturers in that order.
        assertEquals(listOf(CourseFragment::class, "M1", "T1"), opened("COURSE_ID", "TERM_ID"))
        h.kids(layoutLecturersContainer)[0].click(textViewPersonName)
        assertEquals(listOf(UserDisplayFragment::class, "l1"), opened("USER_ID"))
        list.adapter.getView(1, null, list).performClick()
        assertEquals(listOf(UserDisplayFragment::class, "s2"), opened("USER_ID"))
        h.click(attendanceClickOverlay)
        // Attendance opens with the group's course unit id and group number.
        assertEquals(listOf(AttendanceFragment::class, "7", "2"), opened("COURSE_UNIT_ID", "GROUP_NUMBER"))
    }

    @Test
    fun mailSendMethodDecidesHowMailIsComposed() {
        val h = show()
        // commit writes at once, so the next click reads the new method.
        fun method(name: String) = PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("mail_send_method", name).commit()
        method("native")
        h.click(imageButtonGroupMail)
        // Group mail puts every participant's address, comma separated, into one mailto link.
        assertEquals(listOf("android.intent.action.SENDTO", "mailto:s1@u,s2@u"), intent())
        method("umail")
        h.kids(layoutLecturersContainer)[0].click(imageButtonPersonMail)
        // The web mail link ends with the lecturer's address, with "@" encoded as %40.
        assertEquals(listOf("android.intent.action.VIEW", "https://apps.university.example/umail/compose?to=l1%40u"), intent())
        method("ask")
        h.click(imageButtonGroupMail)
        // With "ask", the chooser dialog offers exactly two methods.
        assertEquals(2, (ShadowDialog.getLatestDialog() as AlertDialog).listView.count)
    }
}
