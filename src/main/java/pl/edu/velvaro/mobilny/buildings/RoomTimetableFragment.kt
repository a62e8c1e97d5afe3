/*
 * Shows one room's timetable together with a collapsible details panel about the room and its
 * building. bindModel fills everything from the model: the timetable through TimetableViewHelper
 * using the stored filter, faculty rows, building codes, address and a numbered attribute list.
 * onTimetableUpdated records the filter the user picks, so later binds keep that choice.
 * detailsExpanded is shared by bindModel and the expand icon's click handler: while it is false,
 * each bind hides the detail rows and leaves only the room-with-number line. binding is assigned
 * in onCreateView, and the view getters read it, so none of them may be used before that.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.HorizontalScrollView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import gradesview.AnimationHelper

import state.ModelState

import listeners.FacultyClickListener

import databinding.FragmentTimetable2RoomBinding
import databinding.ViewRoomFacultyBinding

import entries.TimetableEntries

import pl.edu.velvaro.mobilny.base.ObserveModelBlock
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.timetable.managers.TimetableFilter
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import pl.edu.velvaro.mobilny.timetable.views.TimetableView
import pl.edu.velvaro.mobilny.timetable.views.TimetableView.TimetableViewHelper
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.umcs.mobilny.R

import util.LangDicts

class RoomTimetableFragment: UsosFragment<RoomTimetableModel, RoomTimetableViewModel>(
        RoomTimetableViewModel::class
), TimetableView {
    /**
     * The TimetableView properties below hand TimetableViewHelper views taken from binding on
     * every read; they are valid only after onCreateView has assigned binding.
     */
    override val fragment: UsosFragment<*, *>
        get() = this
    override val timetableLayout: TimetablePageLayout
        get() = binding.layout
    override val horizontalScrollView: HorizontalScrollView
        get() = binding.horizontalScrollView
    override val anotherWeekView: TextView
        get() = binding.textViewAnotherWeek
    override val tomorrowView: TextView
        get() = binding.textViewTomorrow
    override val todayView: TextView
        get() = binding.textViewToday
    override val weekView: TextView
        get() = binding.textViewWeek
    override val nextWeekView: TextView
        get() = binding.textViewNextWeek
    override val dateView: TextView
        get() = binding.textViewDate
    override val options = TimetableView.FilterOptions(
        hasSearch = false,
        displayViews = false,
        showAllAvailable = true,
        showOnlyAvailable = true
    )

    override val titleRes = R.string.fragment_timetable_room_title
    override val navigationItemId = R.id.nav_none
    override val usesNavigation = true
    override val viewModel: RoomTimetableViewModel
        get() = requireViewModel()

    lateinit var binding: FragmentTimetable2RoomBinding

    override val isSplitView = false

    /**
     * Starts false, so the first bind shows the collapsed panel; the click handler in onCreateView
     * is the only place that changes it.
     */
    var detailsExpanded = false
    /**
     * The lists read binding on each access, so they must not be touched before onCreateView.
     * The attribute views are kept in a separate list because they are shown only when the room
     * has attributes.
     */
    private val detailViews get() = listOf(
            binding.textViewBuilding,
            binding.textViewBuildingAddress,
            binding.textViewBuildingCodes,
            binding.textViewCampusName,
            binding.iconBuilding,
            binding.viewSeparatorRoom,
            binding.textViewRoom,
            binding.textViewRoomNumber,
            binding.textViewFaculty,
            binding.viewSeparatorFaculty,
            binding.layoutFaculties,
            binding.iconFaculty
    )

    /**
     * A subset of detailViews, hidden separately when the building has no faculties, since showing
     * detailViews would otherwise reveal empty faculty rows.
     */
    private val facultyViews get() = listOf(
            binding.textViewFaculty,
            binding.viewSeparatorFaculty,
            binding.layoutFaculties,
            binding.iconFaculty
    )

    private val attributeViews get() = listOf(
            binding.viewSeparatorAttributes,
            binding.iconAttributes,
            binding.textViewAttributes,
            binding.textViewAttributesList
    )

    // "Today" selected by default
    var timetableFilter = TimetableFilter.TODAY
    /**
     * Only TODAY counts as the today filter; every other filter returns false.
     */
    override fun isTodayFilter(filter: TimetableFilter): Boolean {
        return filter == TimetableFilter.TODAY
    }

    override fun bindModel(model: RoomTimetableModel) {
        // Reuses the last filter chosen in onTimetableUpdated, so a model reload does not reset
        // the user's selection to TODAY.
        model.timetable?.let {
            TimetableViewHelper.showTimetable(this, it, timetableFilter)
        }

        model.building?.let {
            val faculties = it.faculties
            // A null faculty list is treated the same as an empty one.
            if (faculties.isNullOrEmpty()) {
                this.facultyViews.forEach { it.visibility = View.GONE }
            } else {
                // Clears the rows from any earlier bind first, so rebinding does not duplicate
                // faculty entries.
                this.binding.layoutFaculties.removeAllViews()
                for (facultyInfo in faculties) {
                    binding.layoutFaculties.addView(
                            ViewRoomFacultyBinding.inflate(
                                    LayoutInflater.from(this.requireContext()),
                                    this.binding.layoutFaculties,
                                    false
                            ).apply {
                                // Faculties with an empty id get no click listener, so their rows
                                // are not clickable.
                                if (facultyInfo.id.isNotEmpty()) {
                                    this.root.setOnClickListener(
                                        FacultyClickListener(
                                            facultyInfo,
                                            this@RoomTimetableFragment
                                        )
                                    )
                                }
                                this.textViewFacultyName.text = LangDicts.text(facultyInfo.name)
                                this.imageViewFaculty.visibility = View.GONE
                            }.root
                    )
                }
            }
            binding.textViewCampusName.text = LangDicts.text(it.campusName)
            // When the feature is on, both codes are formatted and joined; for example, a
            // non-empty buildingId with an empty erpCode yields just the one formatted id, and two
            // empty codes give empty text, so the view is hidden.
            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
                val buildingId = if (it.buildingId.isNotEmpty())
                    requireContext().getString(R.string.fragment_map_building_id, it.buildingId) else null
                val buildingERP = if (it.erpCode.isNotEmpty())
                    requireContext().getString(R.string.fragment_map_building_erp, it.erpCode) else null
                binding.textViewBuildingCodes.text = TextUtils.join(", ", listOfNotNull(buildingId, buildingERP))
                binding.textViewBuildingCodes.visibility = if (binding.textViewBuildingCodes.text.isNotEmpty())
                    View.VISIBLE else View.GONE
            } else {
                binding.textViewBuildingCodes.visibility = View.GONE
            }
            binding.textViewBuildingAddress.text = it.address
            // The address row is hidden when the address string is empty.
            binding.textViewBuildingAddress.visibility =
                    if (it.address.isNotEmpty()) View.VISIBLE else View.GONE
        }

        // Falls back to an empty string so the format argument is never null when there is no
        // room.
        binding.textViewRoomWithNumber.text = this.requireContext().getString(
            R.string.fragment_buildings_selected_room_id,
            model.room?.number ?: ""
        )
        binding.textViewRoomNumber.text = model.room?.number
        val attributes = model.room?.attributes
        if (attributes.isNullOrEmpty()) {
            this.attributeViews.forEach { it.visibility = View.GONE }
        } else {
            // Numbers attributes from 1 and adds the count in parentheses only when it is
            // non-null; two attributes with counts null and 30 give "1. first" and "2. second
            // (30)" on separate lines.
            binding.textViewAttributesList.text = TextUtils.join("\n", attributes.indices.map {
                val facultyAttribute = attributes[it]
                "${it + 1}. ${LangDicts.text(facultyAttribute.description)}" +
                        (facultyAttribute.count?.let { " ($it)" } ?: "")
            })
        }

        // The code above may have set some rows VISIBLE, so a collapsed panel must be re-hidden on
        // every bind; when expanded, the visibility set above is left as is.
        if (!detailsExpanded) {
            this.detailViews.forEach { it.visibility = View.GONE }
            this.attributeViews.forEach { it.visibility = View.GONE }
            binding.textViewRoomWithNumber.visibility = View.VISIBLE
            binding.iconExpandDetails.contentDescription =
                    requireContext().getString(R.string.accessibility_expand)
        }
    }

    override fun onTimetableUpdated(filter: TimetableFilter, model: ModelState?) {
        // The model may be null; in that case only the filter is stored and the timetable is left
        // unchanged.
        val model = model as RoomTimetableModel?
        this.timetableFilter = filter
        model?.timetable?.let {
            TimetableViewHelper.showTimetable(this, it, filter)
        }
    }

    override fun reload() {
        loadModel(true)
    }

    override fun observeModel() {
        // launchWhenStarted runs the observing block only while the fragment's lifecycle is at
        // least STARTED.
        lifecycleScope.launchWhenStarted(ObserveModelBlock(this))
    }

    override fun onFilterSelected(filter: TimetableFilter) {
        TimetableViewHelper.onFilterSelected(this, filter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding must be assigned before setupViews, because the helper reads the views through
        // the getters that read binding.
        binding = FragmentTimetable2RoomBinding.bind(inflater.inflate(
            R.layout.fragment_timetable2_room,
            container,
            false
        ))
        TimetableViewHelper.setupViews(this)

        binding.iconExpandDetails.setOnClickListener {
            // Collapsing restores the same state bindModel sets when detailsExpanded is false.
            if (detailsExpanded) {
                detailViews.forEach { it.visibility = View.GONE }
                attributeViews.forEach { it.visibility = View.GONE }
                binding.textViewRoomWithNumber.visibility = View.VISIBLE
                binding.iconExpandDetails.contentDescription =
                        requireContext().getString(R.string.accessibility_expand)
                detailsExpanded = false
            } else {
                // Expanding first shows every detail row, then hides the ones that have no data in
                // the current model value; a null model hides faculties and address because their
                // values are null.
                detailViews.forEach { it.visibility = View.VISIBLE }
                val room = requireViewModel().modelData.value?.room
                val building = requireViewModel().modelData.value?.building
                if (building?.faculties.isNullOrEmpty()) facultyViews.forEach { it.visibility = View.GONE }
                if (building?.address.isNullOrEmpty()) binding.textViewBuildingAddress.visibility = View.GONE
                // Checks the text bindModel already placed in the codes view, so codes are shown
                // only if a bind produced a non-empty string and the feature is still on.
                if (binding.textViewBuildingCodes.text.isEmpty() || !FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId))
                    binding.textViewBuildingCodes.visibility = View.GONE
                // Attribute rows appear only when the room has at least one attribute.
                if (!room?.attributes.isNullOrEmpty()) {
                    attributeViews.forEach { it.visibility = View.VISIBLE }
                }
                binding.textViewRoomWithNumber.visibility = View.GONE
                binding.iconExpandDetails.contentDescription =
                        requireContext().getString(R.string.accessibility_hide)
                detailsExpanded = true
            }

            // Rotates the icon 180 degrees about its centre over 300 ms; the animation is built
            // new on every click and starts at 0 degrees whether the panel is opening or closing.
            RotateAnimation(0f, 180f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                AnimationHelper.prepare(this, null, binding.iconExpandDetails)
                duration = 300
                binding.iconExpandDetails.startAnimation(this)
            }
        }

        return binding.root
    }

    /**
     * Filtering is delegated entirely to the shared timetable helper.
     */
    override fun filterActivities(activities: List<Any>, model: TimetableEntries) =
            TimetableViewHelper.filterActivities(activities, model)
}
