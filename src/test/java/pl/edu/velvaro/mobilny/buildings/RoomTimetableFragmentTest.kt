package pl.edu.velvaro.mobilny.buildings

import android.app.DatePickerDialog
import android.os.Bundle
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
import pl.umcs.mobilny.R
import util.formatDate

class RoomTimetableFragmentTest : ScreenTest() {
    private fun act(room: String, day: String, name: String) =
        """{"location":{"room_id":"$room"},"start_time":"$day 08:15:00","end_time":"$day 09:45:00","course":{"name":{"en":"$name"}}}"""

    private val data = """{"rooms":[{"id":"r1","number":"101","attributes":[{"description":{"en":"Seats"},"count":30},{"description":{"en":"Projector"}}]}],
        "buildings":[{"id":"b1","erp_code":"E7","campus_name":{"en":"Main"},"address":"1 Main St","faculties":[{"id":"f1","name":{"en":"Physics"}},{"id":"","name":{"en":"Library"}}]}],
        "activities":[${act("r1", "2024-03-08", "Chemistry")},${act("r1", "2024-03-05", "Algebra")},${act("r2", "2024-03-05", "Other")},
        ${act("r1", "2024-03-06", "Biology")},${act("r1", "2024-03-12", "Drawing")},${act("r1", "2024-04-02", "Ethics")}]}"""

    private lateinit var screen: RoomTimetableFragment

    private fun openRoom() {
        launch(data)
        screen = open(RoomTimetableFragment().apply {
            arguments = Bundle().apply { putString("ROOM_ID", "r1"); putString("BUILDING_ID", "b1"); putString("DATE", "2024-03-05") }
        })
        waitUntil { rows().isNotEmpty() }
    }

    private fun ViewGroup.kids() = List(childCount) { getChildAt(it) }

    private fun rows() = screen.binding.layout.kids().map { (it as TextView).text.toString() }

    private fun showsAfter(click: View, vararg texts: String) {
        click.performClick()
        waitUntil { rows() == texts.toList() }
    }

    @Test
    fun showsTodaysActivitiesOfTheRoom() {
        openRoom()
        assertEquals(listOf("08:15-09:45 Algebra"), rows())
        assertTrue(screen.binding.textViewToday.isSelected)
        assertEquals("2024-03-05", screen.binding.textViewDate.text.toString())
        assertEquals("Room timetable", activity.title)
    }

    @Test
    fun switchesTheRange() {
        openRoom()
        val b = screen.binding
        showsAfter(b.textViewTomorrow, "08:15-09:45 Biology")
        assertEquals("2024-03-06", b.textViewDate.text.toString())
        showsAfter(b.textViewWeek, "Tuesday 2024-03-05", "08:15-09:45 Algebra", "Wednesday 2024-03-06",
            "08:15-09:45 Biology", "Friday 2024-03-08", "08:15-09:45 Chemistry")
        assertEquals("2024-03-04 - 2024-03-10", b.textViewDate.text.toString())
        showsAfter(b.textViewNextWeek, "Tuesday 2024-03-12", "08:15-09:45 Drawing")
        b.textViewAnotherWeek.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2024, 3, 3)
        showsAfter(picker.getButton(DatePickerDialog.BUTTON_POSITIVE), "Tuesday 2024-04-02", "08:15-09:45 Ethics")
        assertEquals("2024-04-01 - 2024-04-07", b.textViewDate.text.toString())
        assertTrue(b.textViewAnotherWeek.isSelected)
        showsAfter(b.textViewToday, "08:15-09:45 Algebra")
    }

    @Test
    fun tapOpensTheEntryDialogWithoutLocation() {
        openRoom()
        screen.binding.layout.getChildAt(0).performClick()
        waitUntil { activity.supportFragmentManager.fragments.any { it is TimetableEntryDialogFragment } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<TimetableEntryDialogFragment>()[0]
        assertEquals("2024-03-05", dialog.entryDate!!.time.formatDate())
        assertEquals("Algebra", dialog.dialog!!.findViewById<TextView>(R.id.textViewCourseName).text.toString())
        listOf(R.id.textViewBuildingName, R.id.textViewAddress, R.id.textViewRoomNumber, R.id.imageButtonLocation, R.id.imageRoom)
            .forEach { assertEquals(View.GONE, dialog.dialog!!.findViewById<View>(it).visibility) }
    }

    @Test
    fun expandsAndCollapsesTheDetails() {
        openRoom()
        val b = screen.binding
        assertEquals("room 101", b.textViewRoomWithNumber.text.toString())
        assertEquals(View.GONE, b.textViewBuildingAddress.visibility)
        b.iconExpandDetails.performClick()
        assertTrue(b.iconExpandDetails.animation is RotateAnimation)
        assertEquals("Hide details", b.iconExpandDetails.contentDescription)
        assertEquals(listOf("1 Main St", "Building id: b1, ERP code: E7", "Main", "1. Seats (30)\n2. Projector", "101"),
            listOf(b.textViewBuildingAddress, b.textViewBuildingCodes, b.textViewCampusName, b.textViewAttributesList, b.textViewRoomNumber)
                .map { assertEquals(View.VISIBLE, it.visibility); it.text.toString() })
        FeaturesChecker.enabledFeatures.remove("map_building_id")
        screen.reload()
        waitUntil { b.textViewBuildingCodes.visibility == View.GONE }
        b.iconExpandDetails.performClick()
        b.textViewBuildingAddress.text = ""
        screen.reload()
        waitUntil { b.textViewBuildingAddress.text.isNotEmpty() }
        assertEquals(View.GONE, b.textViewBuildingAddress.visibility)
        assertEquals(View.GONE, b.textViewAttributesList.visibility)
        assertEquals(View.VISIBLE, b.textViewRoomWithNumber.visibility)
    }

    @Test
    fun facultyWithIdOpensItsUnit() {
        openRoom()
        val (physics, library) = screen.binding.layoutFaculties.kids()
        assertEquals("Physics", physics.findViewById<TextView>(R.id.textViewFacultyName).text.toString())
        assertFalse(library.hasOnClickListeners())
        physics.performClick()
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is UnitFragment }
        assertEquals("f1", activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireArguments().getString("UNIT_ID"))
    }
}
