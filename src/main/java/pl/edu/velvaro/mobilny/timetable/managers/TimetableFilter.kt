/*
 * Turns a timetable filter into the list of calendar days it covers.
 */
package pl.edu.velvaro.mobilny.timetable.managers

import java.util.Calendar

enum class TimetableFilter(private val offset: Int, val length: Int) {
    TODAY(0, 1), TOMORROW(1, 1), WEEK(0, 7), NEXT_WEEK(7, 7), ANOTHER_WEEK(0, 7);

    fun days(today: Calendar): List<Calendar> {
        val first = today.clone() as Calendar
        // Week filters roll back to Monday. DAY_OF_WEEK is 2 on Monday, giving (2+5)%7=0, and 1 on
        // Sunday, giving a step back of 6 days.
        if (length == 7) first.add(Calendar.DATE, -((first.get(Calendar.DAY_OF_WEEK) + 5) % 7))
        return List(length) { (first.clone() as Calendar).apply { add(Calendar.DATE, offset + it) } }
    }
}
