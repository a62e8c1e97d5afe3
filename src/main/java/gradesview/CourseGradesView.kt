/*
 * Shows one course as a card: a header with name, id and term coloured by passing status, and
 * beneath it one ExamReportView per exam report. The host fills the header through
 * setInfoAboutCourse and the list through showExamReports. Tapping the header opens a
 * CourseFragment for that course and term. Each child view gets a copy of
 * onStatisticsLoadRequested when it is built, so the property must be set before showExamReports
 * is called.
 */
package gradesview

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.umcs.mobilny.R
import theme.ContextColors
import util.AppLog
import util.LangDicts
import util.MessageHelper

// attrs is not forwarded to the superclass
class CourseGradesView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0,
) : FrameLayout(context, null, defStyle) {

    /**
     * Takes the report and a callback that hands the loaded distributions back; the default does
     * nothing, so no statistics load until the host replaces it.
     */
    var onStatisticsLoadRequested: (
        ExamReport,
        (List<GradeDistribution>) -> Unit
    ) -> Unit = { _, _ -> }

    /**
     * Kotlin runs initializers in declaration order, so the layout must be inflated here, above
     * the findViewById fields, or they would find nothing.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_grades_item2, this)
    }

    private val courseNameView: TextView = findViewById(R.id.textViewCourseName)
    private val courseIdView: TextView = findViewById(R.id.textViewCourseId)
    private val gradesContainer: LinearLayout = findViewById(R.id.layoutGradesContainer)
    private val courseNameContainer: ConstraintLayout = findViewById(R.id.courseNameContainer)
    private val gradeContainer: RelativeLayout = findViewById(R.id.gradeContainer)
    private val termNameView: TextView = findViewById(R.id.textViewTermName)

    fun showExamReports(
        reports: List<ExamReport>,
        groups: List<Group>
    ) {
        // Clearing first lets the method be called again with new data without duplicating rows.
        gradesContainer.removeAllViews()

        reports.forEach { report ->
            val examReportView = ExamReportView(context, null).apply {
                showExamReport(report, groups)
                // The current value is copied, so later changes to the property do not reach views
                // already built.
                onStatisticsLoadRequested = this@CourseGradesView.onStatisticsLoadRequested
            }
            this.gradesContainer.addView(examReportView)
        }
    }

    fun setAccessibilityTitle(title: String?) {
        setContentDescription(title)
    }

    fun setInfoAboutCourse(course: Courses) {
        courseNameView.text = LangDicts.text(course.courseName)
        courseIdView.text = course.courseId
        termNameView.text = course.termId

        courseNameContainer.setTag(R.id.course_id, course.courseId)
        courseNameContainer.setTag(R.id.term_id, course.termId)
        // Background colour reflects the passing status; unknown statuses and failures fall back to the primary colour
        val passingStatus = course.passingStatus ?: ""
        // The comparison ignores case: null, empty and "passed" give lightBlueAccent, and
        // "Not_Yet_Passed" gives textColorHint. Any other status, such as "FAILED", yields null
        // and falls to colorPrimary, as does a resolve failure once it is logged.
        val color = try {
            when {
                passingStatus.isEmpty() -> {
                    ContextColors.resolveColor(context, R.attr.lightBlueAccent)
                }
                passingStatus.equals("PASSED", true) -> {
                    ContextColors.resolveColor(context, R.attr.lightBlueAccent)
                }
                passingStatus.equals("NOT_YET_PASSED", true) -> {
                    ContextColors.resolveColor(context, R.attr.textColorHint)
                }
                else -> {
                    null
                }
            }
        } catch (ex: Exception) {
            AppLog.d(ex.message)
            null
        } ?: ContextColors.resolveColor(context, R.attr.colorPrimary)

        gradeContainer.setBackgroundColor(color)
        courseNameContainer.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                // The tap opens a fragment only when both ids are present and non-empty; otherwise
                // it is ignored.
                if (course.courseId != null && course.courseId!!.isNotEmpty() && course.termId != null && course.termId!!.isNotEmpty()) {
                    val courseFragment: Fragment = CourseFragment()
                    val bundle = Bundle()
                    bundle.putString("COURSE_ID", course.courseId)
                    bundle.putString("TERM_ID", course.termId)
                    courseFragment.arguments = bundle
                    // The view's context must be a FragmentActivity, or this cast throws when the
                    // header is tapped.
                    MessageHelper.openFragment(courseFragment, (context as FragmentActivity).supportFragmentManager)
                }
            }
        })
    }

}
