/*
 * A class group: its course unit, group number (0 by default) and localized class type.
 */
package pl.edu.velvaro.mobilny.entities.groups

import json.JsonName
import pl.edu.velvaro.mobilny.entities.LangDict
import java.io.Serializable

data class Group(
        @JsonName("course_unit_id") val courseUnitId: String? = null,
        @JsonName("group_number") val groupNumber: Int = 0,
        @JsonName("class_type") val classType: LangDict? = null
) : Serializable
