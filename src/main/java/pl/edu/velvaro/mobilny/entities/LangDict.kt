/*
 * Text in Polish and English, either part possibly missing.
 */
package pl.edu.velvaro.mobilny.entities

import java.io.Serializable

data class LangDict(val pl: String? = null, val en: String? = null) : Serializable
