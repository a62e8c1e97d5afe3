/*
 * Starts system activities for calendar inserts, map views, links and dialling; each call does
 * nothing when the context is null.
 */
package util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract

object Navigator {
    /**
     * start and end are epoch milliseconds; the calendar app opens a prefilled event form for the
     * user to save.
     */
    fun addCalendarEvent(title: String, location: String, start: Long, end: Long, context: Context?) {
        context?.startActivity(
            Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
        )
    }

    fun openMap(latitude: Number, longitude: Number, label: String, context: Context?) {
        val point = "$latitude,$longitude"
        // Example: 5.0, 2.0 and "Chem" give "geo:5.0,2.0?q=5.0,2.0(Chem)"; an empty label leaves
        // the bare point as the query.
        val query = if (label.isEmpty()) point else "$point(${Uri.encode(label)})"
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$point?q=$query")))
    }

    fun openUrl(url: String, context: Context?) {
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun dial(number: String, context: Context?) {
        // Opens the dialler with the number filled in but does not place the call.
        context?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))))
    }
}
