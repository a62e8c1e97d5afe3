/*
 * Lists surveys waiting to be filled. Each row shows the course name and class type and opens the
 * survey screen on tap. The list comes straight from the loaded model, auto load is off, and no
 * extra layout is added.
 */
package pl.edu.velvaro.mobilny.surveys

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import listeners.OpenScreenClickListener
import listitems.ListItem
import pl.edu.velvaro.mobilny.base.RowsAdapter
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.umcs.mobilny.R
import surveydata.SurveyModel
import util.LangDicts

class SurveysListFragment : UsosListFragment<SurveysModel>(SurveysListViewModel::class) {
    override val titleRes = R.string.navigation_surveys
    override val navigationItemId = R.id.nav_surveys
    override val extraLayoutRes = 0
    override val emptyMessageRes = R.string.surveys_none
    override val isAutoLoadEnabled = false

    override fun buildListItems(model: SurveysModel): List<ListItem> = model.surveys

    /**
     * Reuses the faculty row layout and hides its image, so only the two text views show.
     */
    override fun createAdapter(elements: List<ListItem>) = RowsAdapter(elements,
        { LayoutInflater.from(it.context).inflate(R.layout.fragment_user_info_faculties, it, false) }) { row, item ->
        val survey = item as SurveyModel
        // The survey's nested course fields win over its top-level fields. The top-level value is
        // used only when course or that field is null.
        row.findViewById<TextView>(R.id.textViewPrimary).text = LangDicts.text(survey.course?.courseName ?: survey.courseName)
        row.findViewById<TextView>(R.id.textViewSecondary).text = LangDicts.text(survey.course?.classType ?: survey.classType)
        row.findViewById<View>(R.id.imageViewFaculty).visibility = View.GONE
        // The tapped survey's id is passed as the SURVEY_ID pair, the same key SurveyViewModel
        // reads.
        row.setOnClickListener(OpenScreenClickListener(this, ::SurveyFragment, "SURVEY_ID" to survey.id))
    }
}
