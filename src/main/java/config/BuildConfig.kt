/*
 * Resolves a timetable color by class type id; any id other than the two listed, or null, gets the
 * fallback color.
 */
package config

import android.content.Context
import androidx.core.content.ContextCompat
import pl.umcs.mobilny.R

object BuildConfig {
    fun timetableColor(classTypeId: String?, context: Context) = ContextCompat.getColor(context, when (classTypeId) {
        "WYK" -> R.color.timetable_lecture
        "EGZ" -> R.color.timetable_exam
        else -> R.color.timetable_other
    })
}
