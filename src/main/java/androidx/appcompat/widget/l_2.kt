package androidx.appcompat.widget

import pl.edu.velvaro.mobilny.entities.LangDict
import java.util.Locale

@Suppress("ClassName")
object l_2 {
    /** defaultsMask is the default-argument mask that compiled callers pass; it changes nothing. */
    @JvmStatic
    @JvmOverloads
    fun f(dict: LangDict?, language: String? = null, @Suppress("UNUSED_PARAMETER") defaultsMask: Int = 0): String {
        if (dict == null) return ""
        val polish = (language ?: Locale.getDefault().language) == "pl"
        val first = if (polish) dict.pl else dict.en
        val second = if (polish) dict.en else dict.pl
        return first?.takeIf { it.isNotEmpty() } ?: second.orEmpty()
    }

    @JvmStatic
    @JvmOverloads
    fun g(dict: LangDict?, language: String? = null, defaultsMask: Int = 0) = f(dict, language, defaultsMask)
}

fun LangDict?.f() = l_2.f(this)

fun LangDict?.g() = l_2.f(this)
