/*
 * Feeds a list view with the rows of one of five tab lists, each holding day headers and timetable
 * entries. Callers fill the public lists and pick one with setSelectedDay; getCount, getItem and
 * getView then read only the picked list. Entry rows show course, time range and place, with
 * calendar and location buttons wired to a listener set beforehand. A tap on an entry row opens
 * that entry's dialog.
 */
package timetable

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import pl.edu.velvaro.mobilny.timetable.TimetableEntryDialogFragment
import pl.umcs.mobilny.R
import timetableitems.TimetableDayHeader
import timetableitems.TimetableEntry
import util.DateUtils
import util.toCalendar

/** The rows of the selected tab (1 today, 2 tomorrow, 3 this week, 4 next week, 5 another week). */
class UserTimetableAdapter(
    private val rowMode: RowMode, private val showButtons: Boolean, private val context: Context?
) : BaseAdapter() {
    enum class RowMode { DISABLED }

    val todayItems = ArrayList<Any>()
    val tomorrowItems = ArrayList<Any>()
    val weekItems = ArrayList<Any>()
    val nextWeekItems = ArrayList<Any>()
    val anotherWeekItems = ArrayList<Any>()
    private val tabs = listOf(todayItems, tomorrowItems, weekItems, nextWeekItems, anotherWeekItems)
    /**
     * Starts on today's list, so rows added to any other list stay hidden until that list is
     * selected.
     */
    private var selected = todayItems
    private var listener: View.OnClickListener? = null

    fun setListener(listener: View.OnClickListener) {
        this.listener = listener
    }

    fun clear() {
        // Only the first four lists are emptied, so anotherWeekItems keeps its rows.
        tabs.take(4).forEach { it.clear() }
        notifyDataSetChanged()
    }

    fun setSelectedDay(mode: Int) {
        // mode is one-based, so mode 3 picks tabs[2], which is weekItems; any value outside 1..5
        // throws IndexOutOfBoundsException.
        selected = tabs[mode - 1]
        notifyDataSetChanged()
    }

    fun hasEntriesFor(mode: Int) = tabs[mode - 1].isNotEmpty()

    override fun getCount() = selected.size
    override fun getItem(position: Int) = selected[position]
    override fun getItemId(position: Int) = position.toLong()
    /**
     * DISABLED is RowMode's only value, so this returns false for every row; taps still reach the
     * click listener that getView puts on each entry row.
     */
    override fun isEnabled(position: Int) = rowMode != RowMode.DISABLED

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        if (item is TimetableDayHeader) return TextView(context).apply { text = item.text }
        item as TimetableEntry
        val row = LayoutInflater.from(context).inflate(R.layout.timetable_entry_row, parent, false)
        row.findViewById<TextView>(R.id.textViewEntry).text = "${item.courseName} - ${item.classType}\n" +
                "${DateUtils.formatTimeRange(item.startTime, item.endTime).orEmpty()} ${item.buildingName} ${item.roomName}"
        // Each button takes the listener that is current when the row is built, so setListener
        // must run before rows are drawn. The tags carry the entry and its coordinates, so one
        // shared listener can tell which row was clicked.
        listOf(R.id.imageButtonCalendar, R.id.imageButtonLocation).forEach {
            row.findViewById<View>(it).apply {
                tag = item
                setTag(R.id.latitude, item.latitude)
                setTag(R.id.longitude, item.longitude)
                setOnClickListener(listener)
                visibility = if (showButtons) View.VISIBLE else View.GONE
            }
        }
        // context must be a FragmentActivity here, because the dialog is shown through its
        // fragment manager.
        row.setOnClickListener {
            TimetableEntryDialogFragment(item.entry, false, item.startTime?.toCalendar())
                .show((context as FragmentActivity).supportFragmentManager, null)
        }
        return row
    }
}
