/*
 * Picks the male or female plural resource and formats it, using the count both as the quantity
 * and as the argument.
 */
package util

import android.content.Context

class GenderedPlurals(private val malePlural: Int, private val femalePlural: Int) {
    fun get(context: Context, male: Boolean, count: Int): String =
        context.resources.getQuantityString(if (male) malePlural else femalePlural, count, count)
}
