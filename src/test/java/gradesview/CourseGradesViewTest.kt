package gradesview

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import pl.edu.velvaro.mobilny.ScreenTest
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.umcs.mobilny.R

class CourseGradesViewTest : ScreenTest() {
    private fun view() = CourseGradesView(launch(), null).also {
        activity.addContentView(it, ViewGroup.LayoutParams(-1, -2))
    }

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun course(status: String?, term: String = "23Z") = Courses(LangDict("Analiza", "Analysis"), "MAT-1", term, status)
    private val reports = listOf(
        ExamReport(LangDict(en = "Exam"), "U1", listOf(ExamReport.Grade("2"), ExamReport.Grade("4"))),
        ExamReport(LangDict(en = "Lab"), "U2"))
    private val groups = listOf(Group("U1", 3, LangDict(en = "Lecture")), Group("U9", 1, LangDict(en = "Lab")))

    @Test
    fun showsCourseColouredByStatus() {
        val v = view()
        mapOf("PASSED" to 0xFF4FC3F7, "NOT_YET_PASSED" to 0xFF9E9E9E, null to 0xFF4FC3F7, "FAILED" to 0xFF1565C0).forEach { (status, color) ->
            v.setInfoAboutCourse(course(status))
            assertEquals(status, color.toInt(), (v.findViewById<View>(R.id.gradeContainer).background as ColorDrawable).color)
        }
        assertEquals(listOf("Analysis", "MAT-1", "23Z"), listOf(R.id.textViewCourseName, R.id.textViewCourseId, R.id.textViewTermName).map { v.text(it) })
    }

    @Test
    fun showsOneRowPerReport() {
        val v = view()
        val rows = v.findViewById<LinearLayout>(R.id.layoutGradesContainer)
        v.showExamReports(reports, groups)
        assertEquals(2, rows.childCount)
        val row = rows.getChildAt(0) as ExamReportView
        assertEquals(listOf("Exam", "Lecture, group 3", "2, 4"),
            listOf(R.id.textViewExamDescription, R.id.textViewExamGroups, R.id.textViewExamGrades).map { row.text(it) })
        v.showExamReports(reports.take(1), groups)
        assertEquals(1, rows.childCount)
        v.showExamReports(emptyList(), groups)
        assertEquals(0, rows.childCount)
    }

    @Test
    fun showsStatisticsTheHostLoads() {
        val v = view()
        var asked: ExamReport? = null
        v.onStatisticsLoadRequested = { report, onLoaded -> asked = report; onLoaded(listOf(GradeDistribution("2", 1), GradeDistribution("4", 5))) }
        v.showExamReports(reports, groups)
        val row = v.findViewById<LinearLayout>(R.id.layoutGradesContainer).getChildAt(1)
        row.findViewById<View>(R.id.buttonExamStatistics).performClick()
        assertEquals(reports[1], asked)
        assertEquals("2: 1\n4: 5", row.text(R.id.textViewExamStatistics))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.textViewExamStatistics).visibility)
    }

    @Test
    fun headerOpensCourseOnlyWithBothIds() {
        val v = view()
        val header = v.findViewById<View>(R.id.courseNameContainer)
        v.setInfoAboutCourse(course("PASSED", ""))
        header.performClick()
        waitUntil { true }
        assertFalse(shown() is CourseFragment)
        v.setInfoAboutCourse(course("PASSED"))
        header.performClick()
        waitUntil { shown() is CourseFragment }
        val args = shown()!!.requireArguments()
        assertEquals(listOf("MAT-1", "23Z"), listOf(args.getString("COURSE_ID"), args.getString("TERM_ID")))
    }
}
