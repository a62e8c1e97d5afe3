/*
 * Vertical list of day sections: an optional bold header for each day, then one clickable row per
 * entry showing its time range and title.
 */
package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import entries.TimetableEntry
import util.DateUtils

class TimetablePageLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    fun show(days: List<Pair<String?, List<TimetableEntry>>>, onClick: (TimetableEntry) -> Unit) {
        // Clears the previous rows, so each call replaces the whole page.
        removeAllViews()
        // Days without entries are skipped entirely, including their header.
        for ((header, entries) in days.filter { it.second.isNotEmpty() }) {
            header?.let { addView(TextView(context).apply { text = it; setTypeface(null, Typeface.BOLD) }) }
            entries.forEach { entry ->
                addView(TextView(context).apply {
                    // A null time range prints as empty, which leaves a leading space before the
                    // title.
                    text = "${DateUtils.formatTimeRange(entry.startTime, entry.endTime).orEmpty()} ${entry.title()}"
                    setOnClickListener { onClick(entry) }
                })
            }
        }
    }
}
