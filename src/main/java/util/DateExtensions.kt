/*
 * Shortcuts over DateUtils; a ten-character date such as "2024-03-05" is parsed as midnight of
 * that day.
 */
package util

import java.util.Calendar
import java.util.Date

fun Date.format(pattern: String) = DateUtils.format(this, pattern)

fun String.toCalendar(): Calendar? =
    DateUtils.parse(if (length == 10) "$this 00:00:00" else this)?.let { Calendar.getInstance().apply { time = it } }
