/*
 * Number of grades given per symbol; count defaults to zero.
 */
package pl.edu.velvaro.mobilny.entities.examrep

import json.JsonName
import java.io.Serializable

data class GradeDistribution(
        @JsonName("grade_symbol") val gradeSymbol: String? = null,
        val count: Int = 0
) : Serializable
