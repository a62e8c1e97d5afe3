package eb

import androidx.fragment.app.Fragment
import fb.RoomTimetableModel
import listeners.OpenScreenClickListener
import pl.edu.velvaro.mobilny.units.UnitFragment

class FacultyClickListener(faculty: RoomTimetableModel.Faculty, fragment: Fragment) :
        OpenScreenClickListener(fragment, ::UnitFragment, "UNIT_ID" to faculty.id)
