package util

import android.content.Context

/** A message as two plurals, the male and the female form of it. */
class ExamReportView(private val malePlural: Int, private val femalePlural: Int) {
    fun get(context: Context, male: Boolean, count: Int): String =
        context.resources.getQuantityString(if (male) malePlural else femalePlural, count, count)
}
