/*
 * Reads a two-language text: Polish when the device language is "pl", otherwise English. It falls
 * back to the other language when the first is empty or missing, and returns "" for a null dict.
 */
package util

import pl.edu.velvaro.mobilny.entities.LangDict
import java.util.Locale

object LangDicts {
    fun text(dict: LangDict?): String {
        if (dict == null) return ""
        val polish = Locale.getDefault().language == "pl"
        val first = if (polish) dict.pl else dict.en
        val second = if (polish) dict.en else dict.pl
        return first?.takeIf { it.isNotEmpty() } ?: second.orEmpty()
    }
}

fun LangDict?.text() = LangDicts.text(this)
