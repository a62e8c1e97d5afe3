/*
 * A user with names, academic titles, sex and email details. Users sort by last name, then first
 * name.
 */
package pl.edu.velvaro.mobilny.entities.users

import json.JsonName
import java.io.Serializable

data class User(
        val id: String? = null,
        @JsonName("first_name") val firstName: String? = null,
        @JsonName("last_name") val lastName: String? = null,
        val titles: Titles? = null,
        val sex: String? = null,
        val email: String? = null,
        @JsonName("email_access") val emailAccess: EmailAccess? = null,
        @JsonName("email_url") val emailUrl: String? = null
) : Serializable, Comparable<User> {
    data class Titles(val before: String? = null, val after: String? = null) : Serializable

    /**
     * Missing parts are dropped, so a user with only a last name gets that name alone, and one
     * with neither gets "".
     */
    fun fullName() = listOfNotNull(firstName, lastName).joinToString(" ")

    fun isMale() = sex == "M"

    /**
     * Null names count as empty, so they sort before any other name.
     */
    override fun compareTo(other: User) =
        compareValuesBy(this, other, { it.lastName.orEmpty() }, { it.firstName.orEmpty() })
}
