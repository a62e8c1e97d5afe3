/*
 * Holds direct references to the employee profile header's views, looked up once by id when a
 * binding is built from a root view. FragmentEmployeeHeaderBinding covers the whole header. It
 * wraps the embedded timetable tab strip in its own FragmentTimetableListHeaderBinding, whose
 * lookups are scoped to that sub-view. Callers either inflate through the companion or pass an
 * existing root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.userdisplay.ExamineeTestsListView
import pl.edu.velvaro.mobilny.userdisplay.ProtocolListView
import pl.umcs.mobilny.R

class FragmentEmployeeHeaderBinding(val root: View) {
    /**
     * Lookups run in property initializers in declaration order; findViewById gives null for an id
     * not under root, and with these inferred platform types that null only shows up when the
     * field is used.
     */
    private fun v(id: Int) = root.findViewById<View>(id)
    private fun t(id: Int) = root.findViewById<TextView>(id)
    /**
     * The nested binding searches only inside the included header view; if that view is missing,
     * building it calls findViewById on null and construction fails.
     */
    val fragmentTimetableListHeader = FragmentTimetableListHeaderBinding(v(R.id.fragmentTimetableListHeader))
    val textViewAvatar = t(R.id.textViewAvatar)
    val userImageAvatar = root.findViewById<ImageView>(R.id.userImageAvatar)
    val textViewEmployeeName = t(R.id.textViewEmployeeName)
    val textViewEmployeeTitle = t(R.id.textViewEmployeeTitle)
    val layoutStudies = v(R.id.layoutStudies)
    val layoutEmploymentPositions = v(R.id.layoutEmploymentPositions)
    val layoutEmploymentPositionsContainer = root.findViewById<LinearLayout>(R.id.layoutEmploymentPositionsContainer)
    /**
     * Fields fetched through v are typed only as View, so callers can set visibility or listeners
     * but need a cast for TextView calls.
     */
    val textViewOfficeHoursText = v(R.id.textViewOfficeHoursText)
    val viewSeparator3 = v(R.id.viewSeparator3)
    val imageViewOfficeHours = v(R.id.imageViewOfficeHours)
    val textViewOfficeHours = t(R.id.textViewOfficeHours)
    val textViewContact = v(R.id.textViewContact)
    val layoutPhoneNumbersContainer = root.findViewById<LinearLayout>(R.id.layoutPhoneNumbersContainer)
    val emailContainer = v(R.id.emailContainer)
    val imageViewMail = v(R.id.imageViewMail)
    val textViewMail = t(R.id.textViewMail)
    val imageButtonMail = v(R.id.imageButtonMail)
    val homepageContainer = v(R.id.homepageContainer)
    val textViewHomepage = t(R.id.textViewHomepage)
    val roomContainer = v(R.id.roomContainer)
    val textViewRoomNumber = t(R.id.textViewRoomNumber)
    val protocolList = root.findViewById<ProtocolListView>(R.id.protocolList)
    val examineeTestsList = root.findViewById<ExamineeTestsListView>(R.id.examineeTestsList)
    val viewSeparator4 = v(R.id.viewSeparator4)
    val textViewCoordinatedCoursesText = v(R.id.textViewCoordinatedCoursesText)
    val layoutCoordinatedCourses = root.findViewById<LinearLayout>(R.id.layoutCoordinatedCourses)
    val viewSeparator5 = v(R.id.viewSeparator5)
    val textViewTimetableText = v(R.id.textViewTimetableText)

    companion object {
        // Inflating with attachToRoot false keeps the returned view as the layout's own root,
        // while parent still supplies layout params; the view is added by hand only when attach is
        // set.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = FragmentEmployeeHeaderBinding(
                inflater.inflate(R.layout.fragment_employee_header, parent, false).also { if (attach) parent?.addView(it) })
    }
}

/**
 * Expects root to be the timetable tab strip; only textViewSingleDay is typed as TextView, the
 * other tabs as plain View.
 */
class FragmentTimetableListHeaderBinding(val root: View) {
    private fun v(id: Int) = root.findViewById<View>(id)
    private fun t(id: Int) = root.findViewById<TextView>(id)
    val horizontalScrollView = root.findViewById<HorizontalScrollView>(R.id.horizontalScrollView)
    val textViewToday = v(R.id.textViewToday)
    val textViewTomorrow = v(R.id.textViewTomorrow)
    val textViewWeek = v(R.id.textViewWeek)
    val textViewNextWeek = v(R.id.textViewNextWeek)
    val textViewAnotherWeek = v(R.id.textViewAnotherWeek)
    val textViewSingleDay = t(R.id.textViewSingleDay)
    val textViewNoActivities = v(R.id.textViewNoActivities)
}
