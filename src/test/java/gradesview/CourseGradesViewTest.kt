/*
 * Checks the grades screen against a stub server loaded with four courses of different passing
 * statuses, exam reports, grades and groups. Each row of the grades list is bound to a
 * CourseGradesView. The tests read colours, texts, report rows, statistics and header clicks from
 * those views.
 */
package gradesview

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import pl.edu.velvaro.mobilny.ScreenTest
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.umcs.mobilny.R

class CourseGradesViewTest : ScreenTest() {
    /**
     * Builds a course object. status is raw JSON text appended after the name, so passing ""
     * leaves the course with no passing status.
     */
    private fun c(id: String, term: String, status: String) =
        """{"user_id":"1","course_id":"$id","term_id":"$term","course_name":{"pl":"Analiza","en":"Analysis"}$status}"""
    private fun r(id: String, course: String, unit: String, name: String) =
        """{"id":"$id","course_id":"$course","term_id":"23Z","course_unit_id":"$unit","description":{"en":"$name"}}"""
    /**
     * Returns one grade object per character of symbols, so "353" makes three grades with symbols
     * 3, 5 and 3.
     */
    private fun g(report: String, user: String, symbols: String) = symbols.map { """{"exam_report_id":"$report","user_id":"$user","value_symbol":"$it"}""" }
    /**
     * MAT-3 has no status and MAT-4 an empty term. User 1, who is "me", holds only e1's two
     * grades, while e2's three grades and e3's one belong to user 2.
     */
    private val data = """{"me":"1","courses":[${c("MAT-1", "23Z", ""","passing_status":"PASSED"""")},
        ${c("MAT-2", "23Z", ""","passing_status":"NOT_YET_PASSED"""")},${c("MAT-3", "23Z", "")},${c("MAT-4", "", ""","passing_status":"FAILED"""")}],
        "exam_reports":[${r("e1", "MAT-1", "U1", "Exam")},${r("e2", "MAT-1", "U2", "Lab")},${r("e3", "MAT-2", "U3", "Test")}],
        "grades":[${(g("e1", "1", "24") + g("e2", "2", "353") + g("e3", "2", "2")).joinToString(",")}],
        "groups":[{"course_id":"MAT-1","term_id":"23Z","course_unit_id":"U1","group_number":3,"class_type":{"en":"Lecture"},"participants":["1"]},
        {"course_id":"MAT-1","term_id":"23Z","course_unit_id":"U1","group_number":4,"participants":["2"]}]}"""

    private fun views(): List<CourseGradesView> {
        launch(data)
        shadowOf(activity).clickMenuItem(R.id.nav_grades)
        waitUntil { activity.findViewById<RecyclerView>(R.id.recyclerView)?.adapter != null }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Binds every position into a fresh holder rather than reading on-screen children, so each
        // row is checked whether or not it is laid out. The cast fails if a row's view is not a
        // CourseGradesView.
        return List(adapter.itemCount) { i -> adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.itemView as CourseGradesView }
    }

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.rows() = findViewById<LinearLayout>(R.id.layoutGradesContainer).let { c -> List(c.childCount) { c.getChildAt(it) } }

    @Test
    fun showsCoursesColouredByStatus() {
        val v = views()
        // Colours follow the data order PASSED, NOT_YET_PASSED, no status and FAILED; a course
        // with no status shares the PASSED colour.
        assertEquals(listOf(0xFF4FC3F7, 0xFF9E9E9E, 0xFF4FC3F7, 0xFF1565C0).map { it.toInt() },
            v.map { (it.findViewById<View>(R.id.gradeContainer).background as ColorDrawable).color })
        assertEquals(listOf("Analysis", "MAT-1", "23Z", "Grades"),
            listOf(R.id.textViewCourseName, R.id.textViewCourseId, R.id.textViewTermName).map { v[0].text(it) } + "${activity.title}")
    }

    @Test
    fun showsOneRowPerReport() {
        val v = views()
        // MAT-1 has reports e1 and e2, MAT-2 has e3, and the other two courses have none.
        assertEquals(listOf(2, 1, 0, 0), v.map { it.rows().size })
        // The Exam row lists only group 3 of U1, the group user 1 belongs to, and shows its grade
        // symbols "24" as "2, 4".
        assertEquals(listOf("Exam", "Lecture, group 3", "2, 4"),
            listOf(R.id.textViewExamDescription, R.id.textViewExamGroups, R.id.textViewExamGrades).map { v[0].rows()[0].text(it) })
    }

    @Test
    fun showsStatisticsTheHostLoads() {
        // Row 1 of MAT-1 is the Lab report e2, whose grades 3, 5 and 3 count as two 3s and one 5.
        val row = views()[0].rows()[1]
        row.findViewById<View>(R.id.buttonExamStatistics).performClick()
        waitUntil { row.findViewById<View>(R.id.textViewExamStatistics).visibility == View.VISIBLE }
        assertEquals("3: 2\n5: 1", row.text(R.id.textViewExamStatistics))
        // Once the server is stopped, the next statistics load fails and must show the error
        // toast.
        server.stop()
        row.findViewById<View>(R.id.buttonExamStatistics).performClick()
        waitUntil { getTextOfLatestToast() == "Could not load the data" }
    }

    @Test
    fun headerOpensCourseOnlyWithBothIds() {
        val v = views()
        // MAT-4's term id is empty, so tapping its header must leave the course screen closed.
        v[3].findViewById<View>(R.id.courseNameContainer).performClick()
        // One idle pass lets any navigation started by the tap run before the check.
        waitUntil { true }
        assertFalse(shown() is CourseFragment)
        v[0].findViewById<View>(R.id.courseNameContainer).performClick()
        waitUntil { shown() is CourseFragment }
        val args = shown()!!.requireArguments()
        assertEquals(listOf("MAT-1", "23Z"), listOf(args.getString("COURSE_ID"), args.getString("TERM_ID")))
    }
}
