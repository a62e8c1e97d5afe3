/*
 * Shows one exam report: its description, the matching groups, the grade symbols and, on request,
 * the grade distribution. Loading the distribution is left to the host through
 * onStatisticsLoadRequested.
 */
package gradesview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution
import pl.edu.velvaro.mobilny.entities.groups.Group
import pl.umcs.mobilny.R
import util.text

class ExamReportView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Gets the report and a callback to run with the loaded distribution; the default ignores
     * clicks. The callback writes to views, so run it on the main thread.
     */
    var onStatisticsLoadRequested: (ExamReport, (List<GradeDistribution>) -> Unit) -> Unit = { _, _ -> }

    /**
     * Must come before the view properties: initializers run in source order, and findViewById
     * needs the inflated children.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.exam_report_item, this)
    }

    private val descriptionView: TextView = findViewById(R.id.textViewExamDescription)
    private val groupsView: TextView = findViewById(R.id.textViewExamGroups)
    private val gradesView: TextView = findViewById(R.id.textViewExamGrades)
    private val statisticsButton: Button = findViewById(R.id.buttonExamStatistics)
    private val statisticsView: TextView = findViewById(R.id.textViewExamStatistics)

    fun showExamReport(report: ExamReport, groups: List<Group>) {
        descriptionView.text = report.description.text()
        // Lists only groups whose courseUnitId equals the report's, comma-joined.
        groupsView.text = groups.filter { it.courseUnitId == report.courseUnitId }
            .joinToString(", ") { context.getString(R.string.grades_group, it.classType.text(), it.groupNumber) }
        gradesView.text = report.grades.mapNotNull { it.valueSymbol }.joinToString(", ")
        // Each call replaces the listener, so a click always loads for the latest report.
        statisticsButton.setOnClickListener {
            onStatisticsLoadRequested(report) { distribution ->
                statisticsView.text = distribution.joinToString("\n") {
                    context.getString(R.string.grades_distribution, it.gradeSymbol.orEmpty(), it.count)
                }
                statisticsView.visibility = View.VISIBLE
            }
        }
    }
}
