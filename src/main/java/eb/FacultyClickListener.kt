package eb

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import fb.RoomTimetableModel
import pl.edu.velvaro.mobilny.units.UnitFragment
import util.MessageHelper

/** Opens the faculty's unit screen. */
class FacultyClickListener(private val faculty: RoomTimetableModel.Faculty, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        MessageHelper.openFragment(UnitFragment().apply {
            arguments = Bundle().apply { putString("UNIT_ID", faculty.id) }
        }, fragment.parentFragmentManager)
    }
}
