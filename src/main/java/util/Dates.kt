/*
 * Formats a date as "yyyy-MM-dd", the prefix that isOnDay compares start times with.
 */
package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.formatDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(this)
