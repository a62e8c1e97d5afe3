package listeners

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import pl.edu.velvaro.mobilny.buildings.RoomTimetableFragment
import util.MessageHelper
import util.formatDate
import java.util.Calendar

/** Closes the dialog and opens the room's timetable at the activity's date. */
class RoomClickListener(
        private val roomId: String,
        private val buildingId: String,
        private val date: Calendar?,
        private val dialog: DialogFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragmentManager = dialog.parentFragmentManager
        dialog.dismiss()
        MessageHelper.openFragment(RoomTimetableFragment().apply {
            arguments = Bundle().apply {
                putString("ROOM_ID", roomId)
                putString("BUILDING_ID", buildingId)
                putString("DATE", date?.time?.formatDate())
            }
        }, fragmentManager)
    }
}
