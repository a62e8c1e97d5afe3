package ob

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import pl.umcs.mobilny.R

/** The binding of R.layout.fragment_timetable2_room. */
class CourseBinding(val root: View) {
    val layout: TimetablePageLayout = root.findViewById(R.id.layout)
    val horizontalScrollView: HorizontalScrollView = root.findViewById(R.id.horizontalScrollView)
    val textViewToday: TextView = root.findViewById(R.id.textViewToday)
    val textViewTomorrow: TextView = root.findViewById(R.id.textViewTomorrow)
    val textViewWeek: TextView = root.findViewById(R.id.textViewWeek)
    val textViewNextWeek: TextView = root.findViewById(R.id.textViewNextWeek)
    val textViewAnotherWeek: TextView = root.findViewById(R.id.textViewAnotherWeek)
    val textViewDate: TextView = root.findViewById(R.id.textViewDate)
    val textViewRoomWithNumber: TextView = root.findViewById(R.id.textViewRoomWithNumber)
    val iconExpandDetails: ImageView = root.findViewById(R.id.iconExpandDetails)
    val iconBuilding: ImageView = root.findViewById(R.id.iconBuilding)
    val textViewBuilding: TextView = root.findViewById(R.id.textViewBuilding)
    val textViewBuildingAddress: TextView = root.findViewById(R.id.textViewBuildingAddress)
    val textViewBuildingCodes: TextView = root.findViewById(R.id.textViewBuildingCodes)
    val textViewCampusName: TextView = root.findViewById(R.id.textViewCampusName)
    val viewSeparatorRoom: View = root.findViewById(R.id.viewSeparatorRoom)
    val textViewRoom: TextView = root.findViewById(R.id.textViewRoom)
    val textViewRoomNumber: TextView = root.findViewById(R.id.textViewRoomNumber)
    val viewSeparatorFaculty: View = root.findViewById(R.id.viewSeparatorFaculty)
    val iconFaculty: ImageView = root.findViewById(R.id.iconFaculty)
    val textViewFaculty: TextView = root.findViewById(R.id.textViewFaculty)
    val layoutFaculties: LinearLayout = root.findViewById(R.id.layoutFaculties)
    val viewSeparatorAttributes: View = root.findViewById(R.id.viewSeparatorAttributes)
    val iconAttributes: ImageView = root.findViewById(R.id.iconAttributes)
    val textViewAttributes: TextView = root.findViewById(R.id.textViewAttributes)
    val textViewAttributesList: TextView = root.findViewById(R.id.textViewAttributesList)

    companion object {
        fun bind(view: View) = CourseBinding(view)
    }
}
