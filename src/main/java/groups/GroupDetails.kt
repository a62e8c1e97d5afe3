/*
 * Models a class group's details from JSON, with JsonName mapping the snake_case keys. Absent keys
 * take defaults: empty lists, attendance off with count 0, and meetings null rather than empty, so
 * readers of meetings use orEmpty.
 */
package groups

import json.JsonName
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.users.User
import state.ModelState

class GroupDetails(
        @JsonName("class_type") val classType: LangDict? = null,
        @JsonName("group_number") val groupNumber: String? = null,
        @JsonName("course_name") val courseName: LangDict? = null,
        @JsonName("course_id") val courseId: String? = null,
        @JsonName("term_id") val termId: String? = null,
        val term: LangDict? = null,
        val lecturers: List<User> = emptyList(),
        val participants: List<User> = emptyList(),
        @JsonName("attendance_enabled") val attendanceEnabled: Boolean = false,
        @JsonName("attendance_count") val attendanceCount: Int = 0,
        val meetings: List<Meeting>? = null
) : ModelState
