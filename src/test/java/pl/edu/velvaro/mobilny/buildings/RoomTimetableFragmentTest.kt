/*
 * Checks the room timetable screen, reached by tapping the room number in the dialog of the first
 * activity. The stub data gives room r1 activities across March and April 2024, plus one in
 * another room. The tests switch day ranges, open the entry dialog, expand the building details
 * and follow a faculty link.
 */
package pl.edu.velvaro.mobilny.buildings

import android.app.DatePickerDialog
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import pl.edu.velvaro.mobilny.ScreenTest
import pl.edu.velvaro.mobilny.timetable.TimetableEntryDialogFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.umcs.mobilny.R.id.*
import util.formatDate

class RoomTimetableFragmentTest : ScreenTest() {
    /**
     * s has the form "MM-dd Name": the first five characters give the 2024 date and the text after
     * the space gives the course. For example, "03-08 Che" gives 2024-03-08 from 08:15 to 09:45
     * with course "Che".
     */
    private fun act(s: String, room: String = "r1") = "2024-${s.take(5)}".let { """{"location":{"room_id":"$room","building_id":"b1"},"start_time":"$it 08:15:00",
        "end_time":"$it 09:45:00","course":{"name":{"en":"${s.drop(6)}"}}}""" }

    /**
     * Only 03-05 "Alg" is in the user's own timetable, so the first entry dialog leads to r1.
     * "Oth" is in r2 and must never show. The r1 dates fall on a Tuesday, a Wednesday, a Friday,
     * the next Tuesday and a Tuesday in April.
     */
    private val data = """{"me":"1","users":[{"id":"1"}],"timetables":[{"user_id":"1","activities":[${act("03-05 Alg")}]}],
        "rooms":[{"id":"r1","number":"101","attributes":[{"description":{"en":"Seats"},"count":30},{"description":{"en":"Beamer"}}]}],
        "buildings":[{"id":"b1","erp_code":"E7","campus_name":{"en":"Main"},"address":"1 Main St","faculties":[{"id":"f1","name":{"en":"Physics"}},{"id":""}]}],
        "activities":[${act("03-05 Oth", "r2")},${"03-08 Che,03-05 Alg,03-06 Bio,03-12 Dra,04-02 Eth".split(",").joinToString(",") { act(it) }}]}"""

    private lateinit var screen: RoomTimetableFragment
    private val b get() = screen.binding

    private fun openRoom() {
        launch(data)
        entryDialog().findViewById<View>(textViewRoomNumber).performClick()
        waitUntil { top() is RoomTimetableFragment }
        screen = top() as RoomTimetableFragment
        waitUntil { rows().isNotEmpty() }
    }

    /**
     * The last fragment added, dialogs included, because the entry dialog is also a fragment.
     */
    private fun top() = activity.supportFragmentManager.fragments.last()

    private fun ViewGroup.kids() = List(childCount) { getChildAt(it) }

    private fun rows() = b.layout.kids().map { (it as TextView).text.toString() }

    private fun shows(click: View, vararg texts: String) {
        click.performClick()
        // Texts longer than ten characters are day headers and are compared as they are; shorter
        // ones are course names and get the fixed time prefix.
        waitUntil { rows() == texts.map { if (it.length > 10) it else "08:15-09:45 $it" } }
    }

    @Test
    fun showsTodaysActivities() {
        openRoom()
        // The date picked in entryDialog, 2024-03-05, serves as today for the room screen.
        assertEquals(listOf("08:15-09:45 Alg"), rows())
        assertTrue(b.textViewToday.isSelected)
        assertEquals("2024-03-05", b.textViewDate.text.toString())
    }

    @Test
    fun switchesTheRange() {
        openRoom()
        shows(b.textViewTomorrow, "Bio")
        // Week headers give weekday and date, and days with no activity are skipped. The date line
        // spans Monday to Sunday.
        shows(b.textViewWeek, "Tuesday 2024-03-05", "Alg", "Wednesday 2024-03-06", "Bio", "Friday 2024-03-08", "Che")
        assertEquals("2024-03-04 - 2024-03-10", b.textViewDate.text.toString())
        shows(b.textViewNextWeek, "Tuesday 2024-03-12", "Dra")
        b.textViewAnotherWeek.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Month 3 is April; picking any day of that week selects it.
        picker.updateDate(2024, 3, 3)
        shows(picker.getButton(DatePickerDialog.BUTTON_POSITIVE), "Tuesday 2024-04-02", "Eth")
        shows(b.textViewToday, "Alg")
    }

    @Test
    fun tapOpensTheEntryDialogWithoutLocation() {
        openRoom()
        // Back on the today range, child 0 is the Alg row.
        b.layout.getChildAt(0).performClick()
        waitUntil { top() is TimetableEntryDialogFragment }
        val dialog = top() as TimetableEntryDialogFragment
        // The dialog carries the date of the tapped row.
        assertEquals("2024-03-05", dialog.entryDate!!.time.formatDate())
        val view = dialog.dialog!!
        // Opened from a room's timetable, the dialog hides the building, address, room, location
        // button and room image.
        listOf(textViewBuildingName, textViewAddress, textViewRoomNumber, imageButtonLocation, imageRoom)
            .forEach { assertEquals(View.GONE, view.findViewById<View>(it).visibility) }
    }

    @Test
    fun expandsAndCollapsesTheDetails() {
        openRoom()
        assertEquals("room 101", b.textViewRoomWithNumber.text.toString())
        assertEquals(View.GONE, b.textViewBuildingAddress.visibility)
        b.iconExpandDetails.performClick()
        // The expand icon rotates and its description switches to the hide label.
        assertTrue(b.iconExpandDetails.animation is RotateAnimation)
        assertEquals("Hide details", b.iconExpandDetails.contentDescription)
        assertEquals(listOf("1 Main St", "ID: b1, ERP: E7", "Main", "1. Seats (30)\n2. Beamer"),
            listOf(b.textViewBuildingAddress, b.textViewBuildingCodes, b.textViewCampusName, b.textViewAttributesList)
                .map { assertTrue(it.isShown); it.text.toString() })
        // Without the "map_building_id" feature, the codes line is hidden after a reload.
        FeaturesChecker.enabledFeatures.remove("map_building_id")
        screen.reload()
        waitUntil { b.textViewBuildingCodes.visibility == View.GONE }
        b.iconExpandDetails.performClick()
        // The details are collapsed again before the reload. The address is cleared so that its
        // refill shows the reload is done, and the details must still be collapsed afterwards.
        b.textViewBuildingAddress.text = ""
        screen.reload()
        waitUntil { b.textViewBuildingAddress.text.isNotEmpty() }
        assertFalse(b.textViewBuildingAddress.isShown || b.textViewAttributesList.isShown)
    }

    @Test
    fun facultyWithIdOpensItsUnit() {
        openRoom()
        val (physics, noId) = b.layoutFaculties.kids()
        // The faculty with an empty id gets no click listener.
        assertFalse(noId.hasOnClickListeners())
        physics.performClick()
        waitUntil { top() is UnitFragment }
        assertEquals("f1", top().requireArguments().getString("UNIT_ID"))
        // Going back rebuilds the view; the details come back collapsed and expand again when
        // tapped.
        activity.supportFragmentManager.popBackStackImmediate()
        waitUntil { b.textViewBuildingAddress.text.isNotEmpty() }
        assertFalse(b.textViewBuildingAddress.isShown)
        b.iconExpandDetails.performClick()
        assertTrue(b.textViewBuildingAddress.isShown)
    }
}
