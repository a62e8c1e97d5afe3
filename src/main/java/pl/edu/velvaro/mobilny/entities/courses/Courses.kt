/*
 * One course entry for the grades screen: localized name, course and term ids, and passing status,
 * all optional.
 */
package pl.edu.velvaro.mobilny.entities.courses

import json.JsonName
import pl.edu.velvaro.mobilny.entities.LangDict
import java.io.Serializable

data class Courses(
        @JsonName("course_name") val courseName: LangDict? = null,
        @JsonName("course_id") val courseId: String? = null,
        @JsonName("term_id") val termId: String? = null,
        @JsonName("passing_status") val passingStatus: String? = null
) : Serializable
