/*
 * Loads the grades screen. One grades/courses read gives the course list, each course with its
 * exam reports and groups. loadStatistics fetches one report's grade distribution separately on
 * request.
 */
package pl.edu.velvaro.mobilny.grades

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import json.JsonName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listitems.ListItem
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.courses.Courses
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution
import pl.edu.velvaro.mobilny.entities.groups.Group
import state.ModelState

class GradesModel(val courses: List<CourseGrades> = emptyList()) : ModelState

class CourseGrades(
    val course: Courses = Courses(),
    @JsonName("exam_reports") val examReports: List<ExamReport> = emptyList(),
    val groups: List<Group> = emptyList()
) : ListItem

class GradesViewModel(application: Application) : UsosViewModel<GradesModel>(application) {
    override suspend fun loadModel(arguments: Bundle) = GradesModel(api.read("grades/courses"))

    /**
     * The callback runs on the main thread after the IO read. A failure skips the callback and
     * posts the error to errorData, which UsosFragment shows as a loading error.
     */
    fun loadStatistics(report: ExamReport, onLoaded: (List<GradeDistribution>) -> Unit) {
        viewModelScope.launch {
            try {
                onLoaded(withContext(Dispatchers.IO) { api.read("examrep/distribution", "id" to report.id) })
            } catch (e: Exception) {
                errorData.value = e
            }
        }
    }
}
