/*
 * Exposes a timetable model as observable data for the timetable views.
 */
package pl.edu.velvaro.mobilny.timetable.managers

import androidx.lifecycle.LiveData
import state.ModelState

interface TimetableViewModel {
    val modelData: LiveData<out ModelState?>
}
