/*
 * Contract and shared helper for screens that show a timetable with filter tabs for today,
 * tomorrow, this week, next week and a chosen week. Implementations supply the views, model and
 * callbacks. TimetableViewHelper wires tab clicks to onFilterSelected. That either redraws from
 * the loaded model or, when the chosen week changes, stores the week in the fragment arguments,
 * clears the page and calls reload. showTimetable then maps the filter to days, groups the sorted
 * entries by day and highlights the active tab.
 */
package pl.edu.velvaro.mobilny.timetable.views

import android.app.DatePickerDialog
import android.widget.HorizontalScrollView
import android.widget.TextView
import entries.TimetableEntries
import entries.TimetableEntry
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.timetable.TimetableEntryDialogFragment
import pl.edu.velvaro.mobilny.timetable.managers.TimetableFilter
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import state.ModelState
import util.format
import util.formatDate
import util.toCalendar
import java.util.Calendar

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

    data class FilterOptions(val hasSearch: Boolean, val displayViews: Boolean, val showAllAvailable: Boolean, val showOnlyAvailable: Boolean)

    object TimetableViewHelper {
        // Filters are paired with tabs by position, so the tab order here must match the enum
        // declaration order.
        private fun views(view: TimetableView) = TimetableFilter.values().zip(listOf(view.todayView,
                view.tomorrowView, view.weekView, view.nextWeekView, view.anotherWeekView))

        fun setupViews(view: TimetableView) = views(view).forEach { (filter, textView) ->
            textView.isSelected = view.isTodayFilter(filter)
            textView.setOnClickListener { view.onFilterSelected(filter) }
        }

        fun onFilterSelected(view: TimetableView, filter: TimetableFilter) {
            // The WEEK argument keeps the picked week between calls. Its presence is what makes
            // leaving another week trigger a reload.
            val arguments = view.fragment.requireArguments()
            fun load() {
                // Passing a null model clears the page before reload runs, so the previous week is
                // not left on screen.
                view.onTimetableUpdated(filter, null)
                view.reload()
            }
            if (filter == TimetableFilter.ANOTHER_WEEK) {
                // The picker opens on today's date.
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
                // The week does not change here, so the page is redrawn from the model already
                // held by the view model, without reloading.
                view.onTimetableUpdated(filter, view.viewModel.modelData.value)
            }
        }

        fun showTimetable(view: TimetableView, model: TimetableEntries, filter: TimetableFilter) {
            val days = filter.days(model.today).map { it.time }
            val activities = view.filterActivities(model.entries, model).map { it as TimetableEntry }
            // Headers appear only for multi-day filters. An entry belongs to a day when the first
            // ten characters of its startTime equal formatDate() of that day.
            view.timetableLayout.show(days.map { day ->
                (if (days.size > 1) day.format("EEEE yyyy-MM-dd") else null) to
                        activities.filter { it.startTime?.take(10) == day.formatDate() }
            }) { TimetableEntryDialogFragment(it, true, it.startTime?.toCalendar()).show(view.fragment.parentFragmentManager, null) }
            // For a single day, distinct leaves one date. For a week it shows the first and last
            // dates joined by " - ".
            view.dateView.text = listOf(days.first(), days.last()).distinct().joinToString(" - ") { it.formatDate() }
            views(view).forEach { (f, textView) ->
                textView.isSelected = f == filter
                // Scrolls the tab strip to the active tab's left edge.
                if (f == filter) view.horizontalScrollView.smoothScrollTo(textView.left, 0)
            }
        }

        // The default filter only sorts by startTime. Entries with a null startTime sort first.
        fun filterActivities(activities: List<Any>, @Suppress("UNUSED_PARAMETER") model: TimetableEntries) =
                activities.sortedBy { (it as TimetableEntry).startTime }
    }
}
