/*
 * Holds typed references to the large timetable activity card: time, class type, course code and
 * name, lecturers, building, address, room and the location button.
 */
package databinding

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import pl.umcs.mobilny.R

class FragmentTimetableActivityViewBigBinding(val root: View) {
    /**
     * Runs once per field at construction, with each view's type taken from its property.
     */
    private fun <T : View> v(id: Int): T = root.findViewById(id)

    val textViewTime: TextView = v(R.id.textViewTime)
    val textViewClasstype: TextView = v(R.id.textViewClasstype)
    val timetablePanel: View = v(R.id.timetablePanel)
    val textViewCourseCode: TextView = v(R.id.textViewCourseCode)
    val textViewCourseName: TextView = v(R.id.textViewCourseName)
    val textViewLecturers: TextView = v(R.id.textViewLecturers)
    val textViewBuildingName: TextView = v(R.id.textViewBuildingName)
    val textViewAddress: TextView = v(R.id.textViewAddress)
    val textViewRoomNumber: TextView = v(R.id.textViewRoomNumber)
    val imageRoom: ImageView = v(R.id.imageRoom)
    val imageButtonLocation: ImageButton = v(R.id.imageButtonLocation)

    companion object {
        fun bind(view: View) = FragmentTimetableActivityViewBigBinding(view)
    }
}
