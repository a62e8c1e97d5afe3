/*
 * Shows one course group as a list: a header with the course name, class type and group, term,
 * lecturers, an attendance entry and the group's meetings, followed by the participants as list
 * rows. onCreateView builds the binding and the header, adds the header to the ListView and wires
 * the meeting filter buttons. The overridden bindModel fills the header from a GroupDetails and
 * installs the participants adapter. populateMeetings rebuilds the meeting rows in either all or
 * upcoming mode. Both methods use the header and binding fields, so onCreateView must run before
 * either of them.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import databinding.FragmentGroupBinding
import groups.GroupDetails
import groups.Meeting
import groupviews.AddAllMeetingsClick
import groupviews.AllFilterClick
import groupviews.AttendanceClick
import groupviews.GroupClick
import groupviews.GroupMailClick
import groupviews.IncomingFilterClick
import groupviews.LecturerMailClick
import groupviews.ParticipantItem
import groupviews.ParticipantsAdapter
import groupviews.PersonClick
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupViewModel
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.umcs.mobilny.R
import util.DateUtils
import util.GenderedPlurals
import util.LangDicts
import util.MessageHelper
import util.Navigator

/**
 * The type arguments make GroupDetails the bound model and GroupViewModel the view model; its
 * groupDetails value is read again in the permission callback and in the calendar click handler.
 */
class GroupFragment : UsosFragment<GroupDetails, GroupViewModel>(GroupViewModel::class) {
    companion object {
        @SuppressLint("ResourceType")
        val meetingsConfirmationStrings = GenderedPlurals(
                R.plurals.fragment_group_meetings_are_you_sure_male,
                R.plurals.fragment_group_meetings_are_you_sure_female
        )
    }


    /**
     * Any permission result, whatever its request code or grant state, redraws the meetings in the
     * selected mode.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        lifecycleScope.launch {
            // The mode comes from the selected state of the all-meetings filter view, so the
            // redraw keeps whichever filter is active; if groupDetails has no value yet, nothing
            // is drawn.
            viewModel.groupDetails.value?.let { populateMeetings(it, header.findViewById<View>(R.id.allMeetingsFilter).isSelected) }
        }
    }

    override fun bindModel(model: GroupDetails) {
        // With no class type the label is empty; otherwise the translated class type and the group
        // text are joined with ", ", and filterNotNull drops a null translation so no "null"
        // appears.
        val name: String?
        if (model.classType == null) {
            name = ""
        } else {
            val names = listOf(
                    LangDicts.text(model.classType),
                    requireContext().resources.getString(
                            R.string.fragment_groups_list_group_text,
                            if (!model.groupNumber.isNullOrBlank()) model.groupNumber else ""
                    )
            )
                    .filterNotNull()
            name = TextUtils.join(", ", names) ?: ""
        }
        // Participants are sorted by their natural order before being wrapped as list items, so
        // the list order does not depend on the API order.
        val participants = model.participants.sorted().map { ParticipantItem(it, requireContext()) }
        val courseNameTextView = header.findViewById<TextView>(R.id.textViewCourseName)
        val classtypeLayout = header.findViewById<LinearLayout>(R.id.classTypeContainer)
        val classtypeTextView = header.findViewById<TextView>(R.id.textViewClasstypeAndGroup)

        courseNameTextView.text = LangDicts.text(model.courseName)
        classtypeTextView.text = name

        // The layout carries the course and term ids as tags and is passed to GroupClick together
        // with the fragment.
        classtypeLayout.setTag(R.id.course_id, model.courseId)
        classtypeLayout.setTag(R.id.term_id, model.termId)
        classtypeLayout.setOnClickListener(GroupClick(this, classtypeLayout))
        MessageHelper.attachHint(classtypeLayout, requireContext(), true)

        header.findViewById<TextView>(R.id.textViewTerm).text = LangDicts.text(model.term)
        header.findViewById<TextView>(R.id.textViewCourseId).text = if (!model.courseId.isNullOrBlank()) model.courseId else ""
        header.findViewById<View>(R.id.imageButtonGroupMail).setOnClickListener(GroupMailClick(this))

        val lecturersContainer = header.findViewById<LinearLayout>(R.id.layoutLecturersContainer)
        val lecturersText = header.findViewById<TextView>(R.id.textViewLecturersText)
        // Clearing first keeps a repeated bind from stacking duplicate lecturer rows.
        lecturersContainer.removeAllViews()

        // The attendance group, its text and its click overlay are set only in the branch with
        // lecturers; with an empty lecturer list they keep whatever state the layout or an earlier
        // bind gave them.
        if (model.lecturers.isEmpty()) {
            lecturersText.visibility = View.GONE
        } else {
            lecturersText.visibility = View.VISIBLE
            model.lecturers.sorted().forEach {
                val personView = PersonView(requireContext())
                personView.setPerson(it, null)
                personView.setOnMailClickListener(LecturerMailClick(personView, this, it))
                personView.setOnPersonClickListener(PersonClick(this, it))
                lecturersContainer.addView(personView)
            }

            val attendanceGroup = header.findViewById<View>(R.id.attendanceGroup)
            // Attendance stays hidden unless the model enables it and the Attendance module
            // feature is on.
            attendanceGroup.visibility = when {
                !model.attendanceEnabled -> View.GONE
                !FeaturesChecker.isEnabled(Feature.Module.Attendance) -> View.GONE
                else -> View.VISIBLE
            }
            val attendanceText = header.findViewById<TextView>(R.id.textViewAttendance)
            // A count of 4 gives the title followed by " (4)"; a count of 0 or less shows the bare
            // title.
            attendanceText.text = if (model.attendanceCount > 0) {
                buildString {
                    append(requireContext().getString(R.string.attendance_list_title))
                    append(" (")
                    append(model.attendanceCount)
                    append(')')
                }
            } else {
                requireContext().getString(R.string.attendance_list_title)
            }
            header.findViewById<View>(R.id.attendanceClickOverlay)
                    .setOnClickListener(AttendanceClick(this, model))
        }

        // Draws in upcoming mode, matching the incoming filter that onCreateView marks as
        // selected.
        populateMeetings(model, false)

        val adapter = ParticipantsAdapter(
                requireContext(),
                parentFragmentManager,
                participants.toTypedArray()
        )

        val textViewParticipantsText = header.findViewById<TextView>(R.id.textViewParticipantsText)
        val separator4 = header.findViewById<View>(R.id.separator4)


        // The safe calls let the header layout lack these views without a crash.
        if (participants.isEmpty()) {
            textViewParticipantsText?.visibility = View.GONE
            separator4?.visibility = View.GONE
        } else {
            textViewParticipantsText?.visibility = View.VISIBLE
            separator4?.visibility = View.VISIBLE
        }

        binding.listView.adapter = adapter
    }

    /**
     * showAll true shows every meeting. false shows at most the next two meetings whose start is
     * later than now.
     */
    fun populateMeetings(group: GroupDetails, showAll: Boolean) {
        // The API format is fixed to English so parsing does not depend on the device locale,
        // while the displayed date uses the default locale's day and month names.
        val apiDateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val webDateFormatter = SimpleDateFormat("E d MMMM yyyy", Locale.getDefault())
        val timetableDisabled = !FeaturesChecker.isEnabled(Feature.Module.Timetable)
        val meetingsContainer = header.findViewById<LinearLayout>(R.id.layoutMeetingsContainer)
        val meetingsGroup = header.findViewById<View>(R.id.meetingsGroup)
        val textViewNoMeetings = header.findViewById<TextView>(R.id.textViewNoMeetings)

        // all meetings, or only the next two upcoming ones
        val filteredMeetings = (
                if (showAll) group.meetings
                else {
                    // In upcoming mode a meeting with no start date, or a start that fails to
                    // parse, is dropped; the rest must start strictly after the current time.
                    // take(2) keeps the first two in the order group.meetings lists them, and the
                    // list is never sorted here.
                    group.meetings?.filter {
                        try {
                            if (it.startDate == null) return@filter false
                            val date = apiDateFormatter.parse(it.startDate)!!
                            val calendar = Calendar.getInstance()
                            date.after(calendar.time)
                        } catch (e: ParseException) {
                            false
                        }
                    }?.take(2)
                }
        )

        // Old rows are removed so that switching modes replaces the list instead of appending to
        // it.
        meetingsContainer.removeAllViews()
        filteredMeetings?.forEach { item ->
            val view = LayoutInflater.from(requireContext())
                    .inflate(R.layout.fragment_group_meeting, meetingsContainer, false)
            val time = DateUtils.formatTimeRange(item.startDate, item.endDate) ?: ""

            view.findViewById<TextView>(R.id.textViewDate).text = try {
                    // A null start becomes an empty string, which fails to parse, so the date
                    // label falls back to "".
                    webDateFormatter.format(apiDateFormatter.parse(item.startDate.orEmpty())!!)
            } catch (e: ParseException) {
                ""
            }
            view.findViewById<TextView>(R.id.textViewTime).text = time

            // The handler reads its meeting from the button's tag rather than from the loop
            // variable. It adds an event only when the meeting, the course name and the class type
            // are present and the meeting has a location. The title is "course - class type" and
            // the description is the faculty followed by the room number.
            view.findViewById<ImageButton>(R.id.imageButtonCalendar).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    v?.let { view ->
                        val meeting = view.tag as Meeting?

                        if (meeting != null
                                && this@GroupFragment.viewModel.groupDetails.value!!.courseName != null
                                && this@GroupFragment.viewModel.groupDetails.value!!.classType != null) {
                            meeting.location?.let { location ->
                                try {
                                    val course = LangDicts.text(this@GroupFragment.viewModel.groupDetails.value!!.courseName) +
                                            " - " + LangDicts.text(this@GroupFragment.viewModel.groupDetails.value!!.classType)
                                    val description = LangDicts.text(location.faculty) + " " + location.roomNumber
                                    // A missing start or end becomes 0L (the epoch), and a parse
                                    // failure skips the whole event.
                                    val start = meeting.startDate?.let { apiDateFormatter.parse(it)!!.time } ?: 0L
                                    val end = meeting.endDate?.let { apiDateFormatter.parse(it)!!.time } ?: 0L
                                    Navigator.addCalendarEvent(course, description, start, end, this@GroupFragment.requireContext())
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            })
            // The tag is set after the listener is installed, which still works because the
            // listener only reads it when clicked.
            view.findViewById<ImageButton>(R.id.imageButtonCalendar).tag = item

            // The map opens only when the meeting has a location with a geoPoint; the faculty name
            // is used as the label.
            view.findViewById<ImageButton>(R.id.imageButtonLocation).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    v?.let { view ->
                        val meeting = view.tag as Meeting?
                        meeting?.location?.let { location ->
                            location.geoPoint?.let { geo ->
                                val description = LangDicts.text(location.faculty)
                                Navigator.openMap(geo.latitude, geo.longitude, description, this@GroupFragment.requireContext())
                            }
                        }
                    }
                }
            })
            view.findViewById<ImageButton>(R.id.imageButtonLocation).tag = item

            // A missing location or room number passes null into the room format string.
            view.findViewById<TextView>(R.id.textViewRoomNumber).text = resources.getString(
                    R.string.fragment_timetable_room_number,
                    item.location?.roomNumber
            )

            view.findViewById<TextView>(R.id.textViewFaculty).text = LangDicts.text(item.location?.faculty)

            meetingsContainer.addView(view)
        }

        // A null or empty filtered list shows the no-meetings text in place of the rows.
        if (filteredMeetings?.isNotEmpty() == true) {
            textViewNoMeetings.visibility = View.GONE
            meetingsContainer.visibility = View.VISIBLE
        } else {
            textViewNoMeetings.visibility = View.VISIBLE
            meetingsContainer.visibility = View.GONE
        }

        // This overrides the previous step. If the timetable feature is off or the group has no
        // meetings at all, everything is hidden, including the no-meetings text. So that text
        // appears only when the group has meetings but none pass the upcoming filter.
        if (timetableDisabled || group.meetings?.isNotEmpty() != true) {
            // hide the whole group if the feature is disabled or there are no meetings
            meetingsGroup?.visibility = View.GONE
            textViewNoMeetings.visibility = View.GONE
            meetingsContainer.visibility = View.GONE
        } else {
            // ensure it is visible if feature is enabled and contents are not empty
            meetingsGroup?.visibility = View.VISIBLE
        }
    }

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException, and
     * both bindModel and populateMeetings read it.
     */
    private lateinit var header: View

    private lateinit var binding: FragmentGroupBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentGroupBinding.inflate(inflater, container, false)
        // The ListView is given as parent only for layout parameters; the header is not attached
        // until addHeaderView below.
        header = LayoutInflater.from(requireContext())
                .inflate(R.layout.fragment_group_header, binding.listView, false)
        val allFilter = header.findViewById<TextView>(R.id.allMeetingsFilter)
        val incomingFilter = header.findViewById<TextView>(R.id.incomingMeetingsFilter)
        val addMeetingsButton = header.findViewById<ImageButton>(R.id.imageButtonAddAllMeetings)

        // The screen starts in upcoming mode. The add-all button is INVISIBLE rather than GONE, so
        // it keeps its space in the header row.
        incomingFilter.isSelected = true
        addMeetingsButton.visibility = View.INVISIBLE

        allFilter.setOnClickListener(
            AllFilterClick(this, incomingFilter, allFilter, addMeetingsButton)
        )
        incomingFilter.setOnClickListener(
            IncomingFilterClick(this, incomingFilter, allFilter, addMeetingsButton)
        )
        addMeetingsButton.setOnClickListener(AddAllMeetingsClick(this))

        // The null data and false flag make the header a non-selectable list item that scrolls
        // with the participants.
        binding.listView.addHeaderView(header, null, false)
        return binding.root
    }

    override val titleRes = R.string.fragment_course_group_titile

    override val navigationItemId = R.id.nav_none
}
