/*
 * Holds typed references to the survey screen's views, fetched by id when the binding is
 * constructed from a root view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import pl.umcs.mobilny.R
import surveysteps.SurveyStepperLayout

class FragmentSurveyBinding(val root: View) {
    /**
     * The generic type comes from each property's declared type. The !! makes an id missing under
     * root throw NullPointerException during construction rather than later.
     */
    private fun <T : View> find(id: Int): T = root.findViewById<T>(id)!!

    val scrollView: ScrollView = find(R.id.scrollView)
    val layoutCourseName: View = find(R.id.layoutCourseName)
    val textViewCourseName: TextView = find(R.id.textViewCourseName)
    val textViewClasstype: TextView = find(R.id.textViewClasstype)
    val layoutCourseId: View = find(R.id.layoutCourseId)
    val textViewCourseId: TextView = find(R.id.textViewCourseId)
    val textViewGroupNumber: TextView = find(R.id.textViewGroupNumber)
    val textViewTermId: TextView = find(R.id.textViewTermId)
    val imageViewSurveyType: ImageView = find(R.id.imageViewSurveyType)
    val viewSeparator3: View = find(R.id.viewSeparator3)
    val textViewLecturersText: TextView = find(R.id.textViewLecturersText)
    val layoutLecturersContainer: LinearLayout = find(R.id.layoutLecturersContainer)
    val headlineHtml: TextView = find(R.id.headlineHtml)
    val viewSeparator4: View = find(R.id.viewSeparator4)
    val surveyStepperLayout: SurveyStepperLayout = find(R.id.surveyStepperLayout)

    companion object {
        // attach goes straight to the inflater, which returns parent instead of the inflated
        // layout when it is true, so root and all lookups then span parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentSurveyBinding(inflater.inflate(R.layout.fragment_survey, parent, attach))
    }
}
