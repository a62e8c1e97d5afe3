package groupviews

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.l_2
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
import util.MessageHelper
import java.util.TimeZone

/** Confirms (worded for the signed-in user's sex), then inserts every meeting into the device calendar. */
class AddAllMeetingsClick(private val fragment: GroupFragment) : View.OnClickListener {
    private val permissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

    override fun onClick(v: View?) {
        val group = fragment.viewModel.groupDetails.value ?: return
        val meetings = group.meetings.orEmpty().filter { DateUtils.parse(it.startDate) != null && DateUtils.parse(it.endDate) != null }
        val context = fragment.requireContext()
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val user = try {
                withContext(Dispatchers.IO) { UsosApi(context).read<User>("users/user") }
            } catch (e: Exception) {
                return@launch MessageHelper.showErrorMessage(v, R.string.error_loading)
            }
            AlertDialog.Builder(context)
                    .setMessage(GroupFragment.meetingsConfirmationStrings.get(context, user.isMale(), meetings.size))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        if (permissions.any { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }) {
                            @Suppress("DEPRECATION")
                            fragment.requestPermissions(permissions, 0)
                            return@setPositiveButton
                        }
                        val resolver = context.contentResolver
                        val calendarId = resolver.query(Calendars.CONTENT_URI, arrayOf(Calendars._ID), null, null, null)
                                ?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: return@setPositiveButton
                        meetings.forEach {
                            resolver.insert(Events.CONTENT_URI, ContentValues().apply {
                                put(Events.CALENDAR_ID, calendarId)
                                put(Events.TITLE, l_2.f(group.courseName) + " - " + l_2.f(group.classType))
                                put(Events.EVENT_LOCATION, l_2.f(it.location?.faculty) + " " + it.location?.roomNumber.orEmpty())
                                put(Events.DTSTART, DateUtils.parse(it.startDate)!!.time)
                                put(Events.DTEND, DateUtils.parse(it.endDate)!!.time)
                                put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                            })
                        }
                    }
                    .show()
        }
    }
}
