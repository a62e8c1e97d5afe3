/*
 * An exam report for a course unit, with its localized description, its id and the grade symbols
 * it lists. grades defaults to an empty list.
 */
package pl.edu.velvaro.mobilny.entities.examrep

import json.JsonName
import pl.edu.velvaro.mobilny.entities.LangDict
import java.io.Serializable

data class ExamReport(
        val description: LangDict? = null,
        @JsonName("course_unit_id") val courseUnitId: String? = null,
        val grades: List<Grade> = emptyList(),
        val id: String? = null
) : Serializable {
    data class Grade(
            @JsonName("value_symbol") val valueSymbol: String? = null
    ) : Serializable
}
