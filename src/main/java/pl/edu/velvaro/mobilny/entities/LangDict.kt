package pl.edu.velvaro.mobilny.entities

import java.io.Serializable

/** A text in Polish and English, as the API gives it. */
data class LangDict(val pl: String? = null, val en: String? = null) : Serializable
