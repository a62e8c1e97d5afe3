package pl.edu.velvaro.mobilny.timetable.managers

import androidx.lifecycle.LiveData
import state.ModelState

/** The view model of a timetable screen, as TimetableView.TimetableViewHelper reads it. */
interface TimetableViewModel {
    val modelData: LiveData<out ModelState>
}
