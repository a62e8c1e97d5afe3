package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The API's date format, which sorts as text like the dates it holds. */
fun Date.formatDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(this)
