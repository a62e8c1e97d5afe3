package databinding

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import pl.umcs.mobilny.R

/** The binding of R.layout.fragment_timetable_activity_view_big. */
class FragmentTimetableActivityViewBigBinding(val root: View) {
    val textViewTime: TextView = root.findViewById(R.id.textViewTime)
    val textViewClasstype: TextView = root.findViewById(R.id.textViewClasstype)
    val timetablePanel: View = root.findViewById(R.id.timetablePanel)
    val textViewCourseCode: TextView = root.findViewById(R.id.textViewCourseCode)
    val textViewCourseName: TextView = root.findViewById(R.id.textViewCourseName)
    val textViewLecturers: TextView = root.findViewById(R.id.textViewLecturers)
    val textViewBuildingName: TextView = root.findViewById(R.id.textViewBuildingName)
    val textViewAddress: TextView = root.findViewById(R.id.textViewAddress)
    val textViewRoomNumber: TextView = root.findViewById(R.id.textViewRoomNumber)
    val imageRoom: ImageView = root.findViewById(R.id.imageRoom)
    val imageButtonLocation: ImageButton = root.findViewById(R.id.imageButtonLocation)

    companion object {
        fun bind(view: View) = FragmentTimetableActivityViewBigBinding(view)
    }
}
