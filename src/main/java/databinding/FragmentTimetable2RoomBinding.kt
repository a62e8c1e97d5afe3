/*
 * Holds typed references to the room timetable page: the page layout, the day and week tabs, and
 * the room, building, faculty and attribute details. It never inflates anything. bind wraps a view
 * the caller already has, and every lookup runs once in the constructor.
 */
package databinding

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import pl.umcs.mobilny.R

class FragmentTimetable2RoomBinding(val root: View) {
    /**
     * T is inferred from the declared property type, so a view whose class doesn't match its
     * property fails with ClassCastException when the binding is built, not on first use.
     */
    private fun <T : View> v(id: Int): T = root.findViewById(id)

    val layout: TimetablePageLayout = v(R.id.layout)
    val horizontalScrollView: HorizontalScrollView = v(R.id.horizontalScrollView)
    val textViewToday: TextView = v(R.id.textViewToday)
    val textViewTomorrow: TextView = v(R.id.textViewTomorrow)
    val textViewWeek: TextView = v(R.id.textViewWeek)
    val textViewNextWeek: TextView = v(R.id.textViewNextWeek)
    val textViewAnotherWeek: TextView = v(R.id.textViewAnotherWeek)
    val textViewDate: TextView = v(R.id.textViewDate)
    val textViewRoomWithNumber: TextView = v(R.id.textViewRoomWithNumber)
    val iconExpandDetails: ImageView = v(R.id.iconExpandDetails)
    val iconBuilding: ImageView = v(R.id.iconBuilding)
    val textViewBuilding: TextView = v(R.id.textViewBuilding)
    val textViewBuildingAddress: TextView = v(R.id.textViewBuildingAddress)
    val textViewBuildingCodes: TextView = v(R.id.textViewBuildingCodes)
    val textViewCampusName: TextView = v(R.id.textViewCampusName)
    val viewSeparatorRoom: View = v(R.id.viewSeparatorRoom)
    val textViewRoom: TextView = v(R.id.textViewRoom)
    val textViewRoomNumber: TextView = v(R.id.textViewRoomNumber)
    val viewSeparatorFaculty: View = v(R.id.viewSeparatorFaculty)
    val iconFaculty: ImageView = v(R.id.iconFaculty)
    val textViewFaculty: TextView = v(R.id.textViewFaculty)
    val layoutFaculties: LinearLayout = v(R.id.layoutFaculties)
    val viewSeparatorAttributes: View = v(R.id.viewSeparatorAttributes)
    val iconAttributes: ImageView = v(R.id.iconAttributes)
    val textViewAttributes: TextView = v(R.id.textViewAttributes)
    val textViewAttributesList: TextView = v(R.id.textViewAttributesList)

    companion object {
        // Only wraps view; no inflation or attaching happens here.
        fun bind(view: View) = FragmentTimetable2RoomBinding(view)
    }
}
