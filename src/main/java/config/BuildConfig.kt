package config

import android.content.Context
import androidx.core.content.ContextCompat
import pl.umcs.mobilny.R

object BuildConfig {
    /** The background of a timetable activity by its class type id (lecture, classes, laboratory, exam). */
    fun timetableColor(classTypeId: String?, context: Context) = ContextCompat.getColor(context, when (classTypeId) {
        "WYK" -> R.color.timetable_lecture
        "CW" -> R.color.timetable_classes
        "LAB" -> R.color.timetable_laboratory
        "EGZ" -> R.color.timetable_exam
        else -> R.color.timetable_other
    })
}
