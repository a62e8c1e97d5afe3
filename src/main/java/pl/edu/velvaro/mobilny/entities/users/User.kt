package pl.edu.velvaro.mobilny.entities.users

import json.JsonName
import java.io.Serializable

data class User(
        val id: String? = null,
        @JsonName("first_name") val firstName: String? = null,
        @JsonName("last_name") val lastName: String? = null,
        @JsonName("email_access") val emailAccess: EmailAccess? = null,
        @JsonName("email_url") val emailUrl: String? = null
) : Serializable
