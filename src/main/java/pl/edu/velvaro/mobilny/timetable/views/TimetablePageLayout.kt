package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import entries.TimetableEntry
import util.DateUtils

/** A page of a timetable: one row per activity (time and course) under an optional day header. */
class TimetablePageLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    /** Days without activities get no header. */
    fun show(days: List<Pair<String?, List<TimetableEntry>>>, onClick: (TimetableEntry) -> Unit) {
        removeAllViews()
        for ((header, entries) in days) {
            if (header != null && entries.isNotEmpty()) {
                addView(TextView(context).apply { text = header; setTypeface(null, Typeface.BOLD) })
            }
            entries.forEach { entry ->
                addView(TextView(context).apply {
                    text = "${DateUtils.formatRange(entry.startTime, entry.endTime).orEmpty()} ${entry.title()}"
                    setPadding(0, 8, 0, 8)
                    setOnClickListener { onClick(entry) }
                })
            }
        }
    }
}
