/*
 * Shows a person's profile header above a tabbed timetable list: avatar, name, title, study
 * programmes, employment positions, office hours, contact details, room, protocols, tests and
 * coordinated courses. onCreateView must run first, since it creates the lateinit adapter and
 * header binding and adds the header to the ListView. Each bindModel call refills all five per-tab
 * adapter lists from the model and relabels the header for the tab in selectedDayMode. It then
 * hands off to bindEmployee for the profile views. onClick routes every tap by view id, reading
 * ids and entries from the tags that bindEmployee or the adapter put on the views.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.squareup.picasso.Picasso

import java.util.ArrayList
import java.util.Calendar

import colors.ColorHelper

import databinding.FragmentEmployeeHeaderBinding

import model.EmployeeModel

import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.progs.ProgrammeStatus
import pl.edu.velvaro.mobilny.entities.users.EmailAccess
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.umcs.mobilny.R

import schedule.ScheduledEntry

import timetable.UserTimetableAdapter

import timetableitems.TimetableDayHeader
import timetableitems.TimetableEntry

import userinfo.EmailClick
import userinfo.PhoneClick

import util.DateUtils
import util.FragmentNavigator
import util.Navigator
import util.TimetableUtils
import util.text

import databinding.FragmentUserInfoFacultiesBinding

class UserDisplayFragment : UsosFragment<EmployeeModel, UserViewModel>(UserViewModel::class), View.OnClickListener {

    /**
     * Header views, inflated in onCreateView and attached to listView as a header row; touching it
     * before onCreateView throws because it is lateinit.
     */
    private lateinit var binding: FragmentEmployeeHeaderBinding
    private lateinit var fragmentView: View
    private lateinit var listView: ListView
    /**
     * Holds separate lists for today, tomorrow, this week, next week and the chosen week;
     * setSelectedDay picks which one the list shows.
     */
    private lateinit var adapter: UserTimetableAdapter

    override val titleRes: Int = R.string.fragment_employee_title
    override val navigationItemId: Int = R.id.nav_none

    /**
     * One of the MODE_ constants. It lives in the fragment, not the model, so a newly bound model
     * keeps the tab the user picked.
     */
    private var selectedDayMode = MODE_TODAY
    /**
     * Set once from FeaturesChecker in onCreateView; false hides the timetable header in every
     * later bindModel.
     */
    private var timetableEnabled = true

    /**
     * Requires a bound model: the value is unwrapped with !!, so calling this before any model
     * arrives throws. It is reached only from the email views wired in bindEmployee.
     */
    private fun openContactSheet() {
        FragmentNavigator.showContactSheet(context, parentFragmentManager, viewModel.model.value!!)
    }

    /**
     * Rebuilds the timetable lists and header label from scratch, then binds the profile part.
     * Calling it again with a new model replaces what the previous call showed.
     */
    override fun bindModel(model: EmployeeModel) {
        model.also { employee ->
            adapter.setListener(this)
            adapter.clear()
            adapter.setSelectedDay(selectedDayMode)

            // A fresh calendar per call, so the 7-day shift and showWeekRange's mutation never
            // leak into other calls.
            val calendar = Calendar.getInstance()
            // MODE_ANOTHER_WEEK has no branch here; its label needs anotherWeekDate and is set
            // further down, after that week's list is built.
            when (selectedDayMode) {
                MODE_TODAY -> {
                    showSingleDay(calendar)
                }
                MODE_TOMORROW -> {
                    showSingleDay(calendar.apply { add(Calendar.DAY_OF_YEAR, 1) })
                }
                MODE_WEEK -> {
                    showWeekRange(calendar)
                }
                MODE_NEXT_WEEK -> {
                    // The label for next week starts exactly seven days after today, e.g. today
                    // 05.03 gives 12.03 to 18.03.
                    showWeekRange(calendar.apply { add(Calendar.DAY_OF_YEAR, 7) })
                }
            }

            val today = TimetableUtils.today()
            // Each entry of today gets its own header row holding its time range, followed by the
            // entry row. A null range gives an empty header text through orEmpty.
            val todaysEntries = employee.timetable.filter { TimetableUtils.isOnDay(it, today.time) }
            todaysEntries.forEach {
                adapter.todayItems.add(TimetableDayHeader(DateUtils.formatTimeRange(it.startTime, it.endTime).orEmpty()))
                adapter.notifyDataSetChanged()
                adapter.todayItems.add(TimetableEntry(it))
                adapter.notifyDataSetChanged()
            }

            // Tomorrow is today's value from TimetableUtils moved one calendar date forward, and
            // it is filtered the same way as today.
            val tomorrow = TimetableUtils.today()
            tomorrow.add(Calendar.DATE, 1)
            val tomorrowsEntries = employee.timetable.filter { TimetableUtils.isOnDay(it, tomorrow.time) }
            tomorrowsEntries.forEach {
                adapter.tomorrowItems.add(TimetableDayHeader(DateUtils.formatTimeRange(it.startTime, it.endTime).orEmpty()))
                adapter.notifyDataSetChanged()
                adapter.tomorrowItems.add(TimetableEntry(it))
                adapter.notifyDataSetChanged()
            }

            // Indexed 0..6 with Monday at 0, the same mapping showSingleDay uses; the label of day
            // i comes from this array.
            val daysOfWeek = resources.getStringArray(R.array.days_of_week)
            for (dayOfWeek in 0..6) {
                // thisWeek yields seven per-day lists; a day with no entries gets no header, so
                // empty days leave no gap in the list.
                val entriesForDay = TimetableUtils.thisWeek(employee.timetable)[dayOfWeek]
                if (entriesForDay.isNotEmpty()) {
                    adapter.weekItems.add(TimetableDayHeader(daysOfWeek[dayOfWeek]))
                    adapter.notifyDataSetChanged()
                    entriesForDay.forEach {
                        adapter.weekItems.add(TimetableEntry(it))
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            for (dayOfWeek in 0..6) {
                val entriesForDay = TimetableUtils.nextWeek(employee.timetable)[dayOfWeek]
                if (entriesForDay.isNotEmpty()) {
                    adapter.nextWeekItems.add(TimetableDayHeader(daysOfWeek[dayOfWeek]))
                    adapter.notifyDataSetChanged()
                    entriesForDay.forEach {
                        adapter.nextWeekItems.add(TimetableEntry(it))
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            // The chosen week is built as a separate list and swapped into the adapter in one step
            // below, with a single notify.
            val anotherWeek = buildList {
                val entries = employee.anotherWeekTimetable.orEmpty()
                // Falls back to the current moment when no other week has been chosen, so this
                // list then covers the seven days starting today.
                val dayInWeek = employee.anotherWeekDate ?: Calendar.getInstance()
                // Cloned so that moving day forward below does not change the model's
                // anotherWeekDate.
                val day = dayInWeek.clone() as Calendar
                DateUtils.startOfDay(day)
                val entriesByDay = ArrayList<List<ScheduledEntry>>()
                // Buckets entries by offset from the start day: entriesByDay[0] is the start day,
                // entriesByDay[6] six days later.
                for (dayOfWeek in 0..6) {
                    entriesByDay.add(entries.filter { TimetableUtils.isOnDay(it, day.time) })
                    day.add(Calendar.DATE, 1)
                }
                for (dayOfWeek in 0..6) {
                    if (entriesByDay[dayOfWeek].isNotEmpty()) {
                        add(TimetableDayHeader(daysOfWeek[dayOfWeek]))
                        entriesByDay[dayOfWeek].forEach {
                            add(TimetableEntry(it))
                        }
                    }
                }
            }
            // Replaced as a whole, so a rebind never keeps rows from an earlier chosen week.
            adapter.anotherWeekItems.clear()
            adapter.anotherWeekItems.addAll(anotherWeek)
            adapter.notifyDataSetChanged()

            if (selectedDayMode == MODE_ANOTHER_WEEK) {
                // Passes a clone because showWeekRange moves its calendar six days ahead, which
                // would otherwise alter the model's date.
                showWeekRange((employee.anotherWeekDate ?: Calendar.getInstance()).clone() as Calendar)
            }

            // Hides the timetable header without a timetable and shows it again when a later model
            // has one.
            val timetableVisibility = if (!timetableEnabled || employee.timetableState == 0) View.GONE else View.VISIBLE
            binding.fragmentTimetableListHeader.root.visibility = timetableVisibility
            binding.textViewTimetableText.visibility = timetableVisibility
            binding.viewSeparator5.visibility = timetableVisibility
            // Reads the list of the tab in selectedDayMode, so the no-activities label matches the
            // tab on screen.
            binding.fragmentTimetableListHeader.textViewNoActivities.visibility =
                if (adapter.hasEntriesFor(selectedDayMode)) View.GONE else View.VISIBLE
            // The profile views are bound last, after all timetable lists are filled.
            bindEmployee(employee)
        }
    }

    /**
     * Handles a tab tap: clears the selected state of all five tabs, marks the tapped view, and
     * switches the adapter and selectedDayMode before the label is set. hasEntriesFor is read only
     * after setSelectedDay.
     */
    private fun selectDayTab(mode: Int, view: View) {
        val calendar = Calendar.getInstance()
        binding.fragmentTimetableListHeader.run {
            textViewToday.isSelected = false
            textViewTomorrow.isSelected = false
            textViewWeek.isSelected = false
            textViewNextWeek.isSelected = false
            textViewAnotherWeek.isSelected = false
            view.isSelected = true

            adapter.setSelectedDay(mode)
            selectedDayMode = mode

            // There is no MODE_ANOTHER_WEEK branch, so that tab keeps the current label until
            // bindModel sets it from anotherWeekDate.
            when (mode) {
                MODE_TODAY -> {
                    showSingleDay(calendar)
                }
                MODE_TOMORROW -> {
                    calendar.add(Calendar.DAY_OF_YEAR, 1)
                    showSingleDay(calendar)
                }
                MODE_WEEK -> {
                    showWeekRange(calendar)
                }
                MODE_NEXT_WEEK -> {
                    showWeekRange(calendar.apply { add(Calendar.DAY_OF_YEAR, 7) })
                }
            }
            textViewNoActivities.visibility = if (adapter.hasEntriesFor(mode)) View.GONE else View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showSingleDay(date: Calendar) {
        val daysOfWeek = resources.getStringArray(R.array.days_of_week)
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting 2 puts Monday at 0. For
        // example, Wednesday is 4, which gives index 2.
        val dayOfWeek = date[Calendar.DAY_OF_WEEK] - 2
        // Only Sunday goes below zero (1 - 2 = -1), and it is moved to 6, the last slot of the
        // Monday-first array.
        val adjustedDayOfWeek = if (dayOfWeek < 0) 6 else dayOfWeek % 7
        binding.fragmentTimetableListHeader.textViewSingleDay.text =
            "${daysOfWeek[adjustedDayOfWeek]}, ${DateUtils.format(date.time, "dd.MM.yyyy")}"
    }

    /**
     * Mutates the calendar it is given: after startOfDay it is moved 6 days ahead, so callers pass
     * a fresh calendar or a copy. The label covers the given day plus six, e.g.
     * 03.03.2025 to 09.03.2025.
     */
    private fun showWeekRange(date: Calendar) {
        DateUtils.startOfDay(date)
        val startDate = DateUtils.format(date.time, "dd.MM.yyyy")
        date.add(Calendar.DAY_OF_MONTH, 6)
        val endDate = DateUtils.format(date.time, "dd.MM.yyyy")
        // Both dates go into one format string, so their order and wording come from the string
        // resource.
        binding.fragmentTimetableListHeader.textViewSingleDay.text = resources.getString(R.string.fragment_timetable_week_from, startDate, endDate)
    }

    /**
     * Fills the profile header. Each section is hidden when its data is empty, and rows added on
     * the fly are removed first, so binding again does not duplicate them.
     */
    private fun bindEmployee(employee: EmployeeModel) {
        binding.run {
            // The letter badge gets a background tinted by a color derived from userId.
            val color = ColorHelper.colorFor(employee.userId, context)
            val badge = employee.badge()
            textViewAvatar.apply {
                // Assumes the badge background is a GradientDrawable; any other drawable makes
                // this cast throw.
                val drawable = background as GradientDrawable
                visibility = View.VISIBLE
                drawable.setColor(color)
                text = badge ?: ""
            }
            // A URL containing "blank-" is treated as having no photo, so the letter badge stays.
            // The badge is made visible above on every bind, so a later model without a photo
            // shows it again.
            if (employee.avatar?.url != null && employee.avatar?.url?.contains("blank-") == false) {
                Picasso.get()
                        .load(employee.avatar!!.url)
                        .into(userImageAvatar)
                textViewAvatar.visibility = View.GONE
            }
            textViewEmployeeName.text = employee.fullName()
            // Kind 2 is a student, who gets a gendered label instead of a title
            if (employee.title?.text().isNullOrEmpty() && employee.kind == 2) {
                textViewEmployeeTitle.text = if (employee.isMale()) {
                    context!!.getString(R.string.fragment_student_male)
                } else {
                    context!!.getString(R.string.fragment_student_female)
                }
            } else if (employee.title?.text().isNullOrEmpty()) {
                textViewEmployeeTitle.visibility = View.GONE
            } else if (!employee.title?.text().isNullOrEmpty()) {
                textViewEmployeeTitle.text = employee.title!!.text()
                textViewEmployeeTitle.visibility = View.VISIBLE
            }

            val studies = employee.programmes
            val container = layoutStudies.findViewById<LinearLayout>(R.id.layoutStudiesContainer)
            // Cleared on every bind, so programmes from a previous model do not pile up.
            container.removeAllViews()
            if (studies.isEmpty()) {
                layoutStudies.visibility = View.GONE
            } else {
                studies.forEach { entry ->
                    val studiesRow =
                            layoutInflater.inflate(R.layout.fragment_user_info_faculties, container, false)
                    val facultyName = studiesRow.findViewById<TextView>(R.id.textViewPrimary)
                    val facultyDescription = studiesRow.findViewById<TextView>(R.id.textViewSecondary)
                    facultyName.text =
                            entry.programme?.name.text()

                    // FINISHED and GRADUATED show the same text. A null status is dropped by
                    // listOfNotNull, so with no status and no admission date the second line is
                    // empty.
                    val statusText = when (entry.status) {
                        ProgrammeStatus.ACTIVE -> getString(R.string.fragment_user_active_student)
                        ProgrammeStatus.CANCELLED -> getString(R.string.fragment_user_study_cancelled)
                        ProgrammeStatus.BEFORE_DIPLOMA -> getString(R.string.fragment_user_before_diploma)
                        ProgrammeStatus.FINISHED -> getString(R.string.fragment_user_graduated)
                        ProgrammeStatus.GRADUATED -> getString(R.string.fragment_user_graduated)
                        null -> null
                    }
                    val entryDate = entry.admissionDate?.let {
                        getString(
                                R.string.fragment_user_study_admission,
                                it
                        )
                    }
                    // Joins only the parts present, e.g. a status and an admission date become
                    // "status, admission" and a lone status shows alone.
                    facultyDescription.text =
                            TextUtils.join(", ", listOfNotNull(statusText, entryDate))

                    val facultyImage = studiesRow.findViewById<ImageView>(R.id.imageViewFaculty)
                    // The faculty logo loads only when a 50x50 URL exists; otherwise the image is
                    // hidden so the row keeps no empty slot.
                    val photoUrl = entry.programme?.faculty?.logoUrls?.photo50x50
                    if (photoUrl != null) {
                        facultyImage.visibility = View.VISIBLE
                        Picasso.get()
                                .load(photoUrl)
                                .into(facultyImage)
                    } else {
                        facultyImage.visibility = View.GONE
                    }

                    container.addView(studiesRow)
                }
                layoutStudies.visibility = View.VISIBLE
            }

            val positions = employee.employmentPositions
            if (positions.isEmpty()) {
                layoutEmploymentPositions.visibility = View.GONE
            } else {
                // Rows are cleared here, inside the non-empty branch; with no positions the whole
                // section is hidden instead.
                layoutEmploymentPositionsContainer.removeAllViews()
                positions.forEach { position ->
                    val viewBinding =
                            FragmentUserInfoFacultiesBinding.inflate(
                                    layoutInflater,
                                    layoutEmploymentPositionsContainer, false
                            )
                    viewBinding.textViewPrimary.text = position.name.text()
                    viewBinding.textViewSecondary.text = position.description.text()

                    if (position.logoUrl != null) {
                        viewBinding.imageViewFaculty.visibility = View.VISIBLE
                        Picasso.get().load(position.logoUrl).into(viewBinding.imageViewFaculty)
                    } else {
                        viewBinding.imageViewFaculty.visibility = View.GONE
                    }

                    // The unit id rides in the tag to onClick's layoutLocation branch; an empty id
                    // makes that tap do nothing.
                    viewBinding.layoutLocation.tag = position.unitId.orEmpty()
                    viewBinding.layoutLocation.setOnClickListener(this@UserDisplayFragment)
                    FragmentNavigator.setBackgroundTintList(viewBinding.layoutLocation, context, true)
                    layoutEmploymentPositionsContainer.addView(viewBinding.root)
                }
                layoutEmploymentPositions.visibility = View.VISIBLE
            }
            listOf(imageViewOfficeHours,
                    textViewOfficeHours,
                    viewSeparator3,
                    textViewOfficeHoursText).forEach {
                // A blank office-hours text hides the icon, value, separator and heading together.
                it.visibility = if (employee.officeHours.text().isBlank()) View.GONE else View.VISIBLE
            }
            textViewOfficeHours.text = employee.officeHours.text()
            // Phone rows are removed before every bind. Each row dials through its own PhoneClick
            // carrying that number.
            layoutPhoneNumbersContainer.removeAllViews()
            if (employee.phoneNumbers.isNotEmpty()) {
                employee.phoneNumbers.forEach { phoneNumber ->
                    val callLayout =
                            layoutInflater.inflate(
                                    R.layout.fragment_common_phone_number,
                                    listView,
                                    false
                            )
                    val textViewPhoneNumber =
                            callLayout.findViewById<TextView>(R.id.textViewPhoneNumber)
                    textViewPhoneNumber.text = phoneNumber
                    FragmentNavigator.setBackgroundTintList(callLayout, context, true)
                    callLayout.setOnClickListener(PhoneClick(this@UserDisplayFragment, phoneNumber))
                    layoutPhoneNumbersContainer.addView(callLayout)
                }
            }
            employee.user.also { user ->
                if (user.emailAccess == EmailAccess.NO_ACCESS || user.emailAccess == EmailAccess.NO_EMAIL) {
                    imageButtonMail.visibility = View.INVISIBLE
                    imageViewMail.visibility = View.GONE
                    textViewMail.visibility = View.GONE
                } else {
                    listOf<View>(imageButtonMail, imageViewMail, textViewMail).forEach {
                        it.visibility = View.VISIBLE
                    }
                    imageButtonMail.setOnClickListener(this@UserDisplayFragment)
                    // PLAINTEXT with an address shows it and opens the contact sheet on tap.
                    // REQUIRE_CAPTCHA with an emailUrl shows a prompt and uses EmailClick. Any
                    // other case leaves the text and container listener as they were.
                    if (user.emailAccess == EmailAccess.PLAINTEXT && !employee.email.isNullOrEmpty()) {
                        textViewMail.text = employee.email
                        emailContainer.setOnClickListener(this@UserDisplayFragment)
                        FragmentNavigator.setBackgroundTintList(emailContainer, context, true)
                    } else if (user.emailAccess == EmailAccess.REQUIRE_CAPTCHA && user.emailUrl != null) {
                        textViewMail.text = getString(R.string.fragment_user_click_to_see_email)
                        emailContainer.setOnClickListener(EmailClick(this@UserDisplayFragment, user))
                        FragmentNavigator.setBackgroundTintList(emailContainer, context, true)
                    }
                }
            }
            if (employee.homepage.isNullOrEmpty()) {
                homepageContainer.visibility = View.GONE
            } else {
                homepageContainer.visibility = View.VISIBLE
                textViewHomepage.text = employee.homepage
                homepageContainer.setOnClickListener(this@UserDisplayFragment)
                FragmentNavigator.setBackgroundTintList(homepageContainer, context, true)
            }
            // The room row appears only with a non-empty number, and that check is what the !! on
            // number below relies on.
            if (employee.room?.number.isNullOrEmpty()) {
                roomContainer.visibility = View.GONE
            } else {
                roomContainer.visibility = View.VISIBLE
                textViewRoomNumber.text = getString(
                        R.string.fragment_employee_room_number,
                        employee.room!!.building?.postalAddress.orEmpty(),
                        employee.room!!.number!!
                )
                roomContainer.setOnClickListener(this@UserDisplayFragment)
                FragmentNavigator.setBackgroundTintList(roomContainer, context, true)
            }
            val protocols = employee.protocols
            // A null or empty protocol list hides the view; otherwise the list gets the protocols,
            // the user id and the fragment manager.
            if (protocols.isNullOrEmpty()) {
                protocolList.visibility = View.GONE
            } else {
                protocolList.setProtocols(protocols, employee.userId!!, parentFragmentManager)
            }
            // userId is unwrapped with !!, so a model without userId throws here.
            examineeTestsList.setTests(employee.tests.orEmpty(), employee.userId!!, parentFragmentManager)
            // The contact heading is hidden only when there are no phones, no usable email, no
            // homepage and no room number. A null emailAccess counts as no email.
            textViewContact.visibility =
                if (employee.phoneNumbers.isEmpty() &&
                                listOf<EmailAccess?>(null, EmailAccess.NO_ACCESS, EmailAccess.NO_EMAIL).contains(employee.user.emailAccess) &&
                                employee.homepage.isNullOrEmpty() && employee.room?.number.isNullOrEmpty())
                        View.GONE else View.VISIBLE
            // Cleared on every bind before rows for coordinated courses are added.
            binding.layoutCoordinatedCourses.removeAllViews()

            if (employee.coordinatedCourses.isEmpty()) {
                with(binding) {
                    listOf<View>(viewSeparator4, textViewCoordinatedCoursesText).forEach {
                        it.visibility = View.GONE
                    }
                }
            } else {
                binding.viewSeparator4.visibility = View.VISIBLE
                binding.textViewCoordinatedCoursesText.visibility = View.VISIBLE
                employee.coordinatedCourses.forEach { course ->
                    val courseRow = layoutInflater.inflate(
                            R.layout.fragment_employee_course,
                            binding.layoutCoordinatedCourses,
                            false
                    )
                    with(courseRow) {
                        // The course and term ids go into tags that onClick's
                        // layoutCourseConductedContainer branch reads; missing ids become empty
                        // strings, which that branch ignores.
                        findViewById<ViewGroup>(R.id.layoutCourseConductedContainer).also {
                            it.setTag(R.id.course_id, course.courseId.orEmpty())
                            it.setTag(R.id.term_id, course.termId.orEmpty())
                            it.setOnClickListener(this@UserDisplayFragment)
                        }
                        findViewById<TextView>(R.id.textViewCourseName).text =
                            course.name.text()
                        findViewById<TextView>(R.id.textViewCourseId).text =
                            course.courseId.orEmpty()
                        // Here this is courseRow, because it is inside with(courseRow).
                        binding.layoutCoordinatedCourses.addView(this)
                    }
                }
            }
        }
    }

    /**
     * Builds the list, adapter and header binding and wires the five tab taps. The header is added
     * before the adapter is set, which older ListView versions required.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        fragmentView = inflater.inflate(R.layout.fragment_employee, container, false)
        listView = fragmentView.findViewById(R.id.listView)
        adapter = UserTimetableAdapter(UserTimetableAdapter.RowMode.DISABLED, true, context)

        FragmentEmployeeHeaderBinding.inflate(inflater, listView, false).also { binding ->
            this.binding = binding
            binding.fragmentTimetableListHeader.run {
                textViewToday.setOnClickListener(this@UserDisplayFragment)
                // Today starts selected, which matches selectedDayMode's initial MODE_TODAY.
                textViewToday.isSelected = true
                textViewTomorrow.setOnClickListener(this@UserDisplayFragment)
                textViewWeek.setOnClickListener(this@UserDisplayFragment)
                textViewNextWeek.setOnClickListener(this@UserDisplayFragment)
                textViewAnotherWeek.setOnClickListener(this@UserDisplayFragment)
            }
            // Passing false as isSelectable keeps the whole profile header from acting as a
            // clickable list item.
            listView.addHeaderView(binding.root, null, false)
            listView.adapter = adapter
        }
        // Stored for bindModel, which hides the timetable header when the Timetable module is off.
        timetableEnabled = FeaturesChecker.isEnabled(Feature.Module.Timetable)
        return fragmentView
    }

    /**
     * One listener serves every clickable view here and, through adapter.setListener, the
     * timetable rows. The view id picks the action, and the data comes from the view's tags.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // The tag holds the tapped TimetableEntry. The event title is "course - class type"
            // and its place is "building - room", and a time that cannot be converted becomes 0
            // millis.
            R.id.imageButtonCalendar -> {
                (view.tag as TimetableEntry?)?.let { entry ->
                    Navigator.addCalendarEvent(
                            "${entry.courseName} - ${entry.classType}",
                            "${entry.buildingName} - ${entry.roomName}",
                            DateUtils.toMillis(entry.startTime, 0L),
                            DateUtils.toMillis(entry.endTime, 0L),
                            context)
                }
            }
            R.id.layoutLocation -> {
                (view.tag as String?)?.let { unitId ->
                    if (unitId.isNotEmpty()) {
                        FragmentNavigator.navigate(UnitFragment().also {
                            it.arguments = Bundle().also { args ->
                                args.putString("UNIT_ID", unitId)
                            }
                        }, parentFragmentManager)
                    }
                }
            }
            R.id.imageButtonLocation -> {
                // Both tags must be Floats; a missing tag makes these casts throw. Latitude and
                // longitude both equal to 0 are treated as no location.
                val latitude = view.getTag(R.id.latitude) as Float
                val longitude = view.getTag(R.id.longitude) as Float
                if (latitude != 0f || longitude != 0f) {
                    Navigator.openMap(
                            latitude,
                            longitude,
                            "",
                            context)
                }
            }
            // The mail button and the email row both open the contact sheet for the bound model.
            R.id.emailContainer,
            R.id.imageButtonMail -> {
                openContactSheet()
            }
            R.id.homepageContainer -> {
                viewModel.model.value?.homepage?.let {
                    Navigator.openUrl(it, context)
                }
            }
            R.id.roomContainer -> {
                // Opens the map only when the room's building has a location, labelled with its
                // postal address or an empty string.
                viewModel.model.value?.room?.building?.location?.let {
                    Navigator.openMap(
                            it.latitude,
                            it.longitude,
                        viewModel.model.value?.room?.building?.postalAddress.orEmpty(),
                            context)
                }
            }
            R.id.textViewToday -> {
                selectDayTab(MODE_TODAY, view)
                binding.fragmentTimetableListHeader.run {
                    // Scrolls the tab strip to its left edge so the first tab is in view; the Next
                    // Week branch scrolls to the right edge.
                    horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT)
                }
            }
            R.id.textViewTomorrow -> {
                selectDayTab(MODE_TOMORROW, view)
            }
            R.id.textViewWeek -> {
                selectDayTab(MODE_WEEK, view)
            }
            R.id.textViewNextWeek -> {
                selectDayTab(MODE_NEXT_WEEK, view)
                binding.fragmentTimetableListHeader.run {
                    horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT)
                }
            }
            R.id.textViewAnotherWeek -> {
                selectDayTab(MODE_ANOTHER_WEEK, view)
                // The week chooser runs only once the fragment is at least STARTED, and it gets
                // parentFragmentManager.
                lifecycleScope.launchWhenStarted {
                    viewModel.chooseAnotherWeek(parentFragmentManager)
                }
            }
            R.id.layoutCourseConductedContainer -> {
                (view.getTag(R.id.course_id) as String?)?.let { courseId ->
                    val courseTermId =
                        view.getTag(R.id.term_id) as String?
                    if (!courseId.isNullOrEmpty() and (courseId != "") and
                            !courseTermId.isNullOrEmpty() and (courseTermId != "")
                    ) {
                        FragmentNavigator.navigate(CourseFragment().also {
                            it.arguments = Bundle().also { args ->
                                args.putString("COURSE_ID", courseId)
                                args.putString("TERM_ID", courseTermId)
                            }
                        }, parentFragmentManager)
                    }
                }
            }
            R.id.textViewCourseName -> {
                // Reads the same course_id and term_id tags from the tapped view and opens the
                // course page only when both are non-empty.
                val courseId = view.getTag(R.id.course_id) as String?
                val courseTermId = view.getTag(R.id.term_id) as String?
                if (!courseId.isNullOrEmpty() and !courseTermId.isNullOrEmpty()) {
                    val editionFragment = CourseFragment()
                    val args = Bundle()
                    args.putString("COURSE_ID", courseId)
                    args.putString("TERM_ID", courseTermId)
                    editionFragment.arguments = args
                    FragmentNavigator.navigate(editionFragment, parentFragmentManager)
                }
            }
        }
    }

    companion object {
        // Timetable tabs, in the order of the header: today, tomorrow, this week, next week, chosen week
        private const val MODE_TODAY = 1
        private const val MODE_TOMORROW = 2
        private const val MODE_WEEK = 3
        private const val MODE_NEXT_WEEK = 4
        private const val MODE_ANOTHER_WEEK = 5
    }
}
