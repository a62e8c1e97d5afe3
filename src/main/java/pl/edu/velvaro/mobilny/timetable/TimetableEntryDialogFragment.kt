/*
 * Builds a dialog that shows one timetable entry in detail: its time range, class type, course, up
 * to three people, location, and action buttons. onCreateDialog inflates a layout and binds it,
 * then fills it inside model?.run, so with no model the dialog shows the bare layout. Each click
 * listener for location, course and room is attached only when the data it needs is present; the
 * add-meeting listener is always attached. The hideLocation flag hides all location views, and in
 * this code entryDate is only passed on to the room listener.
 */
package pl.edu.velvaro.mobilny.timetable

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import config.BuildConfig
import databinding.FragmentTimetableActivityViewBigBinding
import entries.TimetableEntry
import listeners.AddMeetingClickListener
import listeners.CourseClickListener
import listeners.LocationClickListener
import listeners.RoomClickListener
import pl.edu.velvaro.mobilny.entities.tt.ActivityType
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.umcs.mobilny.R
import util.LangDicts
import util.format
import util.toCalendar
import java.util.Calendar

class TimetableEntryDialogFragment @JvmOverloads constructor(
        private val model: TimetableEntry? = null,
        private val hideLocation: Boolean = false,
        val entryDate: Calendar? = null,
) : DialogFragment() {
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment must be attached to an activity, because the inflater and the AlertDialog
        // builder both come from it.
        val activity = activity ?: throw IllegalStateException("no activity")
        val inflater = activity.layoutInflater
        val builder = AlertDialog.Builder(activity)

        // The parent is null because the AlertDialog supplies the container, which is why the
        // InflateParams lint warning is suppressed.
        val view = inflater.inflate(R.layout.fragment_timetable_activity_view_big, null)
        model?.run {
            val buildingName = LangDicts.text(location?.buildingName)
            // A missing geo point becomes 0f. The check further down treats that as having no
            // coordinates, so the location button gets no listener.
            val lat = location?.geoPoint?.lat ?: 0f
            val lon = location?.geoPoint?.lng ?: 0f

            val course_id = course?.id
            val studentFreebusyGroupId = groupId
            val buildingId = location?.buildingId
            val room_id = location?.roomId

            // Meetings list their participants, and every other type lists its lecturers. Both
            // become the people shown below.
            val people = when (type) {
                ActivityType.MEETING -> participants
                else -> lecturers
            }

            val binding = FragmentTimetableActivityViewBigBinding.bind(view)

            view.setBackgroundColor(BuildConfig.timetableColor(classTypeId, view.context))
            view.contentDescription = view.context.getString(R.string.fragment_timetable_dialog_accessibility)

            // The result looks like "08:15-09:45". A missing end time gives "08:15-", and a
            // missing start time gives "-09:45".
            binding.textViewTime.text = "${startTime?.toCalendar()?.let { it.time.format("HH:mm") } ?: ""}-${endTime?.toCalendar()?.let { it.time.format("HH:mm") } ?: ""}"

            with(binding.textViewClasstype) {
                // Exams and meetings get fixed labels. Other types show the raw classTypeId, while
                // their accessibility text uses the localized classTypeName instead.
                text = when (type) {
                    ActivityType.EXAM -> context.getString(
                        R.string.fragment_timetable_element_exam_type
                    )
                    ActivityType.MEETING -> context.getString(R.string.fragment_timetable_element_meeting_type)
                    else -> classTypeId
                }

                contentDescription = when (type) {
                    ActivityType.EXAM -> context.getString(R.string.fragment_timetable_element_exam_type_accessibility)
                    ActivityType.MEETING -> context.getString(R.string.fragment_timetable_element_meeting_type_accessibility)
                    else -> LangDicts.text(classTypeName)
                }
            }

            with(binding.textViewCourseCode) {
                val value = course?.code ?: ""
                text = value
                contentDescription = context.getString(R.string.fragment_timetable_dialog_course_code_accessibility, value)

                // Entries without a course code, such as ones with no course, collapse this view
                // completely.
                visibility = if (value.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            // Meetings have no course, so they show their own name instead.
            binding.textViewCourseName.text = if (type == ActivityType.MEETING) {
                LangDicts.text(name)
            } else {
                LangDicts.text(course?.name)
            }

            binding.textViewLecturers.run {
                // Each person becomes an optional title before, a bold full name, and an optional
                // title after, as in "dr <b>Name</b> PhD". With five people, only the first three
                // are shown, followed by a "..." entry.
                val lecturers = people.take(3).map {
                    (it.titles?.before?.takeIf { before -> before.isNotEmpty() }?.let { before -> "$before " } ?: "") +
                            "<b>${it.fullName() ?: ""}</b>" +
                            (it.titles?.after?.takeIf { after -> after.isNotEmpty() }?.let { after -> " $after" } ?: "")
                } + if (people.size > 3) "..." else ""

                // Compact HTML mode renders the bold tags and the br separators placed between
                // people.
                text = HtmlCompat.fromHtml(TextUtils.join("<br>", lecturers), HtmlCompat.FROM_HTML_MODE_COMPACT)
                contentDescription = context.getString(R.string.fragment_timetable_dialog_lecturers_accessibility, text)
            }

            if (!hideLocation) {
                binding.textViewBuildingName.run {
                    // A non-blank locationName takes priority over the localized building name.
                    text = locationName?.takeIf { it.isNotBlank() } ?: buildingName

                    contentDescription = context.getString(R.string.fragment_timetable_dialog_building_name_accessibility, text)
                }
                binding.textViewAddress.run {
                    text = address
                    contentDescription = context.getString(R.string.fragment_timetable_dialog_address_accessibility, text)
                }
                // Builds the room and building labels and drops whichever one is missing. With
                // both present they are joined with ", ", and with neither the text is empty.
                binding.textViewRoomNumber.text = TextUtils.join(
                        ", ",
                        listOf(
                                location?.roomNumber?.let { view.context.getString(R.string.fragment_timetable_element_room, it) },
                                buildingId?.let { view.context.getString(R.string.fragment_timetable_element_building, it) }
                        ).filterNotNull()
                )
            } else {
                // Along with the text, this also hides the location button and the room image, so
                // their listeners can never be reached.
                listOf(binding.textViewBuildingName, binding.textViewAddress, binding.textViewRoomNumber, binding.imageButtonLocation, binding.imageRoom).forEach { it.visibility = View.GONE }
            }

            // Empty fields are skipped by accessibility services
            listOf(
                    binding.textViewTime,
                    binding.textViewCourseName,
                    binding.textViewLecturers,
                    binding.textViewBuildingName,
                    binding.textViewAddress,
                    binding.textViewRoomNumber
            ).filter { it.text.isNullOrBlank() }.forEach {
                // Blank views are left out of the accessibility tree, so screen readers do not
                // stop on them.
                it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }

            // The listener is attached only when both coordinates are nonzero.
            if (lat != 0f && lon != 0f) {
                binding.imageButtonLocation.setOnClickListener(LocationClickListener(view, lat, lon, buildingName))
            }
            // Here this is the TimetableEntry receiver of run, not the fragment, which the calls
            // below name explicitly.
            view.findViewById<ImageButton>(R.id.imageButtonAddMeeting)
                .setOnClickListener(AddMeetingClickListener(this, view.context))

            // Opening the course needs both the course id and the group id. Without them, tapping
            // the panel does nothing.
            if (course_id != null && studentFreebusyGroupId != null) {
                binding.timetablePanel.setOnClickListener(CourseClickListener(course_id, studentFreebusyGroupId, this@TimetableEntryDialogFragment))
            }

            // Room navigation needs a room id, a building id and the Buildings module to be
            // enabled. Otherwise the room image is hidden, but the room text stays visible without
            // a listener.
            if (room_id != null && buildingId != null && FeaturesChecker.isEnabled(Feature.Module.Buildings)) {
                listOf(binding.textViewRoomNumber, binding.imageRoom)
                    .forEach { it.setOnClickListener(RoomClickListener(room_id, buildingId, entryDate, this@TimetableEntryDialogFragment)) }
            } else {
                binding.imageRoom.visibility = View.GONE
            }
        }
        builder.setView(view)
        // The same exception message is used as in the attachment check at the top.
        return builder.create() ?: throw IllegalStateException("no activity")
    }
}
