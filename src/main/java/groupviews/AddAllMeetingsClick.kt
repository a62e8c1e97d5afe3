/*
 * Copies a group's meetings into the device calendar after a confirmation. A click loads the
 * current user off the main thread so the dialog can be worded by gender and meeting count. OK
 * then runs addAll, which checks calendar permissions, picks a calendar and inserts one event per
 * meeting. Both the count and the events come from meetings(), so only meetings whose start and
 * end both parse are counted or added.
 */
package groupviews

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.umcs.mobilny.R
import util.DateUtils
import util.LangDicts
import util.MessageHelper
import java.util.TimeZone

class AddAllMeetingsClick(private val fragment: GroupFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = fragment.requireContext()
        // Runs in the view's lifecycle scope, so the fetch is cancelled if the view is destroyed
        // before it finishes.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val user = try {
                withContext(Dispatchers.IO) { UsosApi(context).read<User>("users/user") }
            } catch (e: Exception) {
                // On any load failure an error message is shown and no dialog appears.
                return@launch MessageHelper.showErrorMessage(v, R.string.error_loading)
            }
            val count = meetings().size
            AlertDialog.Builder(context)
                    .setMessage(GroupFragment.meetingsConfirmationStrings.get(context, user.isMale(), count))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ -> addAll(context) }
                    .show()
        }
    }

    /**
     * Read again on every call, so addAll uses the view model's data at OK time, not at click
     * time.
     */
    private fun meetings() = fragment.viewModel.groupDetails.value?.meetings.orEmpty()
            .filter { DateUtils.parse(it.startDate) != null && DateUtils.parse(it.endDate) != null }

    private fun addAll(context: Context) {
        val permissions = arrayOf(READ_CALENDAR, WRITE_CALENDAR)
        @Suppress("DEPRECATION")
        if (permissions.any { ContextCompat.checkSelfPermission(context, it) != PERMISSION_GRANTED }) return fragment.requestPermissions(permissions, 0)
        val group = fragment.viewModel.groupDetails.value ?: return
        // Uses the first calendar the query returns; with no cursor or no rows, nothing is
        // inserted.
        val calendarId = context.contentResolver.query(Calendars.CONTENT_URI, arrayOf(Calendars._ID), null, null, null)
                ?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: return
        meetings().forEach {
            context.contentResolver.insert(Events.CONTENT_URI, ContentValues().apply {
                put(Events.CALENDAR_ID, calendarId)
                put(Events.TITLE, LangDicts.text(group.courseName) + " - " + LangDicts.text(group.classType))
                put(Events.EVENT_LOCATION, LangDicts.text(it.location?.faculty) + " " + it.location?.roomNumber.orEmpty())
                // The !! relies on meetings() having dropped entries whose dates don't parse.
                put(Events.DTSTART, DateUtils.parse(it.startDate)!!.time)
                put(Events.DTEND, DateUtils.parse(it.endDate)!!.time)
                put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            })
        }
    }
}
