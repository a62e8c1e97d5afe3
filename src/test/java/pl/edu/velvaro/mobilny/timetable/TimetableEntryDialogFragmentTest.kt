/*
 * Tests the dialog opened for a timetable activity. show launches the app with one timetable
 * activity for the current user and returns entryDialog(). The exam fixture carries a course,
 * group, building, room, geo point and five lecturers, while the meeting fixture lacks place and
 * ids. The tests check texts, lecturer truncation and styling, the header color, hidden parts, and
 * the map, calendar, group and room actions.
 */
package pl.edu.velvaro.mobilny.timetable

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.ScreenTest
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.umcs.mobilny.R.id.*

class TimetableEntryDialogFragmentTest : ScreenTest() {
    // The Kotlin map over "BCDE" appends four more lecturers with only a first name, for five
    // lecturers in total.
    private val exam = """{"type":"exam","class_type_id":"EGZ","start_time":"2024-03-05 08:15:00","end_time":"2024-03-05 09:45:00",
        "course":{"id":"c1","code":"M-1","name":{"en":"Algebra"}},"group_id":"2","address":"Main St","location":{"building_id":"b1",
        "building_name":{"en":"Main"},"room_id":"r1","room_number":"101","geo_point":{"lat":51.2,"lng":22.5}},"lecturers":[{"first_name":"Ann",
        "titles":{"before":"Dr","after":"PhD"}}${"BCDE".map { """,{"first_name":"$it"}""" }.joinToString("")}]}"""

    private fun show(json: String): Dialog {
        launch("""{"me":"1","users":[{"id":"1"}],"timetables":[{"user_id":"1","activities":[$json]}]}""")
        return entryDialog()
    }

    private fun Dialog.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    private fun screen() = activity.supportFragmentManager.findFragmentById(fragment_container)

    @Test
    fun showsAnExam() {
        val dialog = show(exam)
        // The titles wrap the first name. The list stops after three lecturers and ends with "..."
        // instead of D and E. The room line combines the room number and building id.
        assertEquals(listOf("08:15-09:45", "Exam", "M-1", "Algebra", "Dr Ann PhD\nB\nC\n...", "Main", "Main St", "room 101, building b1"), dialog.texts(
            textViewTime, textViewClasstype, textViewCourseCode, textViewCourseName, textViewLecturers, textViewBuildingName, textViewAddress, textViewRoomNumber))
        val lecturers = dialog.findViewById<TextView>(textViewLecturers).text as Spanned
        // The lecturer text carries three style spans.
        assertEquals(3, lecturers.getSpans(0, lecturers.length, StyleSpan::class.java).size)
        // An exam colors the header row, the parent of the time view, with this fixed color.
        assertEquals(0xFFFFCDD2.toInt(), ((dialog.findViewById<View>(textViewTime).parent as View).background as ColorDrawable).color)
    }

    @Test
    fun showsAMeetingWithoutPlaceOrIds() {
        val dialog = show("""{"type":"meeting","name":{"en":"Board"},"start_time":"2024-03-05 10:00:00","course":{"name":{"en":"X"}},
            "participants":[{"first_name":"Pat"}],"lecturers":[{"first_name":"Lee"}]}""")
        // With no end time the range ends with "-". The meeting's own name replaces the course
        // name, and the lecturer text starts with the participant.
        assertEquals(listOf("10:00-", "Meeting", "Board", "Pat\n"), dialog.texts(textViewTime, textViewClasstype, textViewCourseName, textViewLecturers))
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, dialog.findViewById<View>(textViewAddress).importantForAccessibility)
        assertEquals(listOf(View.GONE, View.GONE), listOf(textViewCourseCode, imageRoom).map { dialog.findViewById<View>(it).visibility })
        // Without ids, the panel gets no click listener and the location button starts nothing.
        assertFalse(dialog.findViewById<View>(timetablePanel).hasOnClickListeners())
        dialog.click(imageButtonLocation)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun opensMapCalendarGroupAndRoom() {
        val dialog = show(exam)
        dialog.click(imageButtonLocation)
        // The map intent uses the geo point both as position and query, labelled with the building
        // name.
        assertEquals("geo:51.2,22.5?q=51.2,22.5(Main)", shadowOf(activity).nextStartedActivity.data.toString())
        dialog.click(imageButtonAddMeeting)
        assertEquals("Algebra", shadowOf(activity).nextStartedActivity.getStringExtra("title"))
        dialog.click(timetablePanel)
        // Tapping the panel dismisses the dialog and opens GroupFragment.
        waitUntil { screen() is GroupFragment && !dialog.isShowing }
        // The course id and group id become the group screen's arguments.
        assertEquals(listOf("c1", "2"), listOf("COURSE_UNIT_ID", "GROUP_NUMBER").map { screen()!!.requireArguments().getString(it) })
        entryDialog().click(textViewRoomNumber)
        waitUntil { screen() is RoomTimetableFragment }
        // Tapping the room passes the room id, building id and the date part of the start time.
        assertEquals(listOf("r1", "b1", "2024-03-05"), listOf("ROOM_ID", "BUILDING_ID", "DATE").map { screen()!!.requireArguments().getString(it) })
        // Once the buildings feature is removed, the room icon is hidden in the dialog taken
        // afterwards.
        FeaturesChecker.enabledFeatures.remove("buildings")
        assertEquals(View.GONE, entryDialog().findViewById<View>(imageRoom).visibility)
    }
}
