package md

import android.app.DatePickerDialog
import android.widget.HorizontalScrollView
import android.widget.TextView
import entries.TimetableEntry
import od.TimetableEntries
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.timetable.TimetableEntryDialogFragment
import pl.edu.velvaro.mobilny.timetable.managers.TimetableFilter
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import state.ModelState
import util.format
import util.formatDate
import util.toCalendar
import java.util.Calendar

/**
 * A screen with a timetable: range views (today, tomorrow, week, next week, another week), a date
 * label and the page of activities. The arguments' "DATE" ("yyyy-MM-dd", else the real today) is
 * what "today" means; "WEEK" is the date picked for another week.
 */
interface TimetableView {
    val fragment: UsosFragment<*, *>
    val timetableLayout: TimetablePageLayout
    val horizontalScrollView: HorizontalScrollView
    val anotherWeekView: TextView
    val tomorrowView: TextView
    val todayView: TextView
    val weekView: TextView
    val nextWeekView: TextView
    val dateView: TextView
    val options: FilterOptions
    val viewModel: TimetableViewModel
    val isSplitView: Boolean

    fun isTodayFilter(filter: TimetableFilter): Boolean
    fun onTimetableUpdated(filter: TimetableFilter, model: ModelState?)
    fun onFilterSelected(filter: TimetableFilter)
    fun filterActivities(activities: List<Any>, model: TimetableEntries): List<Any>
    fun reload()

    data class FilterOptions(
            val hasSearch: Boolean,
            val displayViews: Boolean,
            val showAllAvailable: Boolean,
            val showOnlyAvailable: Boolean
    )

    object TimetableViewHelper {
        private fun filterViews(view: TimetableView) = mapOf(
                TimetableFilter.TODAY to view.todayView,
                TimetableFilter.TOMORROW to view.tomorrowView,
                TimetableFilter.WEEK to view.weekView,
                TimetableFilter.NEXT_WEEK to view.nextWeekView,
                TimetableFilter.ANOTHER_WEEK to view.anotherWeekView
        )

        /** Each range view selects its range; the today range is selected first. */
        fun setupViews(view: TimetableView) = filterViews(view).forEach { (filter, textView) ->
            textView.isSelected = view.isTodayFilter(filter)
            textView.setOnClickListener { view.onFilterSelected(filter) }
        }

        /**
         * Another week asks for a date and loads that week; leaving a picked week loads the usual
         * range again; otherwise the loaded model is drawn with the new range.
         */
        fun onFilterSelected(view: TimetableView, filter: TimetableFilter) {
            val arguments = view.fragment.requireArguments()
            fun load() {
                view.onTimetableUpdated(filter, null)
                view.reload()
            }
            if (filter == TimetableFilter.ANOTHER_WEEK) {
                val day = Calendar.getInstance()
                DatePickerDialog(view.fragment.requireContext(), { _, year, month, dayOfMonth ->
                    day.set(year, month, dayOfMonth)
                    arguments.putString("WEEK", day.time.formatDate())
                    load()
                }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show()
            } else if (arguments.containsKey("WEEK")) {
                arguments.remove("WEEK")
                load()
            } else {
                view.onTimetableUpdated(filter, view.viewModel.modelData.value)
            }
        }

        /** Draws the range's activities, by day for week ranges; a tap opens the activity's dialog. */
        fun showTimetable(view: TimetableView, model: TimetableEntries, filter: TimetableFilter) {
            val days = filter.days(model.today)
            val dates = days.map { it.time.formatDate() }
            val activities = view.filterActivities(model.entries.filter { it.startTime?.take(10) in dates }, model)
                    .map { it as TimetableEntry }
            view.timetableLayout.show(days.map { day ->
                (if (days.size > 1) day.time.format("EEEE yyyy-MM-dd") else null) to
                        activities.filter { it.startTime?.take(10) == day.time.formatDate() }
            }) {
                // The room timetable already names the room, so the dialog leaves the location out.
                TimetableEntryDialogFragment(it, true, it.startTime?.toCalendar())
                        .show(view.fragment.parentFragmentManager, null)
            }
            view.dateView.text = if (dates.size > 1) "${dates.first()} - ${dates.last()}" else dates[0]
            filterViews(view).forEach { (f, textView) ->
                textView.isSelected = f == filter
                if (f == filter) view.horizontalScrollView.smoothScrollTo(textView.left, 0)
            }
        }

        /** The activities in order of their start. */
        fun filterActivities(activities: List<Any>, @Suppress("UNUSED_PARAMETER") model: TimetableEntries): List<Any> =
                activities.sortedBy { (it as TimetableEntry).startTime }
    }
}
