/*
 * Loads a user's profile together with a two-week timetable, and can later fetch one extra week
 * chosen by date. The profile JSON is read twice: once as EmployeeModel and once into its user
 * field. The timetable is then merged in with a state flag. chooseAnotherWeek suspends on a date
 * dialog, fetches that week off the main thread and republishes the model.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.app.Application
import android.app.DatePickerDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import json.JsonReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import model.EmployeeModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.timetable.managers.TimetableFilter
import schedule.ScheduledEntry
import util.TimetableUtils
import util.formatDate
import java.io.IOException
import java.util.Calendar
import kotlin.coroutines.resume

class UserViewModel(application: Application) : UsosViewModel<EmployeeModel>(application) {
    val model get() = modelData

    override suspend fun loadModel(arguments: Bundle): EmployeeModel {
        val userId = arguments.getString("USER_ID")
        val text = api.get("users/user", "user_id" to userId)
        // A timetable network failure does not fail the whole load. Only IOException is caught
        // here, and the profile still loads.
        val timetable = try {
            timetable(userId, TimetableUtils.today(), 14)
        } catch (e: IOException) {
            null
        }
        // timetableState tells the cases apart: 1 with no entries is an empty timetable, while 0
        // means the fetch failed.
        return JsonReader.read<EmployeeModel>(text)
                .copy(user = JsonReader.read(text), timetable = timetable.orEmpty(), timetableState = if (timetable == null) 0 else 1)
    }

    /**
     * start is sent as formatDate of the calendar's time, and days as decimal text.
     */
    private fun timetable(userId: String?, start: Calendar, days: Int) = api.read<List<ScheduledEntry>>(
            "tt/user", "user_id" to userId, "start" to start.time.formatDate(), "days" to days.toString())

    /** Asks for a date, then loads the week (Monday first) that holds it as another week. */
    suspend fun chooseAnotherWeek(fragmentManager: FragmentManager) {
        // The continuation resumes only when a date is set. A dismissed dialog leaves the
        // coroutine suspended until it is cancelled.
        val picked = suspendCancellableCoroutine<Calendar> { DatePicker { date -> it.resume(date) }.show(fragmentManager, null) }
        val date = TimetableFilter.ANOTHER_WEEK.days(picked).first()
        // Without a loaded model there is no user id, so the picked week is dropped.
        val model = modelData.value ?: return
        try {
            // The request runs on the IO dispatcher, while the model write runs back on the
            // caller's context.
            val week = withContext(Dispatchers.IO) { timetable(model.userId, date, 7) }
            modelData.value = model.copy(anotherWeekTimetable = week, anotherWeekDate = date)
        } catch (e: IOException) {
            // Errors are published to errorData instead of being thrown to the caller.
            errorData.value = e
        }
    }

    /**
     * Opens on today and reports the picked day as a new Calendar. Its time of day stays the
     * current time, because set only changes the date fields.
     */
    class DatePicker(private val picked: (Calendar) -> Unit = {}) : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?) = Calendar.getInstance().let {
            DatePickerDialog(requireContext(), { _, year, month, day -> picked(Calendar.getInstance().apply { set(year, month, day) }) },
                    it[Calendar.YEAR], it[Calendar.MONTH], it[Calendar.DAY_OF_MONTH])
        }
    }
}
