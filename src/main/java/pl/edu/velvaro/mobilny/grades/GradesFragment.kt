/*
 * Grades list screen. Each course in the model becomes one CourseGradesView row through
 * RowsAdapter, showing course info, exam reports and groups. The row asks the view model for grade
 * statistics on demand.
 */
package pl.edu.velvaro.mobilny.grades

import androidx.recyclerview.widget.RecyclerView
import gradesview.CourseGradesView
import listitems.ListItem
import pl.edu.velvaro.mobilny.base.RowsAdapter
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.umcs.mobilny.R
import util.LangDicts

class GradesFragment : UsosListFragment<GradesModel>(GradesViewModel::class) {
    override val titleRes = R.string.navigation_grades
    override val navigationItemId = R.id.nav_grades
    override val extraLayoutRes = 0
    override val emptyMessageRes = R.string.grades_none

    override fun buildListItems(model: GradesModel): List<ListItem> = model.courses

    override fun createAdapter(elements: List<ListItem>) = RowsAdapter(elements,
        { CourseGradesView(it.context, null).apply { layoutParams = RecyclerView.LayoutParams(-1, -2) } }) { view, item ->
        val grades = item as CourseGrades
        (view as CourseGradesView).run {
            setInfoAboutCourse(grades.course)
            // Statistics requests go to this fragment's GradesViewModel, so their failures land in
            // the same errorData as list loads.
            onStatisticsLoadRequested = (requireViewModel() as GradesViewModel)::loadStatistics
            showExamReports(grades.examReports, grades.groups)
            setAccessibilityTitle(LangDicts.text(grades.course.courseName))
        }
    }
}
