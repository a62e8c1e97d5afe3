/*
 * JSON-mapped survey with its course, lecturer and questions, usable both as a screen model and as
 * a list item. The nested Course carries the ids used for navigation. Each Question lists its
 * answers along with a keep count and a flag allowing free text.
 */
package surveydata

import json.JsonName
import listitems.ListItem
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.users.User
import state.ModelState

class SurveyModel(
        val id: String? = null,
        @JsonName("is_closed") val isClosed: Boolean = false,
        val state: SurveyState? = null,
        @JsonName("course_name") val courseName: LangDict? = null,
        @JsonName("class_type") val classType: LangDict? = null,
        val course: Course? = null,
        val lecturer: User? = null,
        val headline: String? = null,
        val questions: List<Question>? = null,
        @JsonName("has_comment") val hasComment: Boolean = false
) : ModelState, ListItem {
    enum class SurveyState { COURSE_ONLY, GENERAL, GROUP_CODE, PROGRAMME, LECTURER }

    /**
     * When the surveys list renders, the course name and class type here take precedence over the
     * survey's own top-level fields.
     */
    class Course(
            @JsonName("course_name") val courseName: LangDict? = null,
            @JsonName("class_type") val classType: LangDict? = null,
            @JsonName("course_id") val courseId: String? = null,
            @JsonName("course_unit_id") val courseUnitId: String? = null,
            @JsonName("group_number") val groupNumber: String? = null,
            @JsonName("term_id") val termId: String? = null
    )

    class Question(
            val title: String? = null,
            val description: LangDict? = null,
            val answers: List<Answer>? = emptyList(),
            @JsonName("keep_count") val keepCount: Int = 0,
            @JsonName("allows_text") val allowsText: Boolean = false
    )

    class Answer(val title: String? = null, val description: LangDict? = null)
}
