/*
 * Opens the unit screen for the tapped faculty, passing its id as UNIT_ID.
 */
package listeners

import androidx.fragment.app.Fragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableModel
import pl.edu.velvaro.mobilny.units.UnitFragment

class FacultyClickListener(faculty: RoomTimetableModel.Faculty, fragment: Fragment) :
        OpenScreenClickListener(fragment, ::UnitFragment, "UNIT_ID" to faculty.id)
