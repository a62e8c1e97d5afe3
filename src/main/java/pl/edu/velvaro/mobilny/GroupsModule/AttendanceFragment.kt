package pl.edu.velvaro.mobilny.GroupsModule

import androidx.fragment.app.Fragment

/**
 * The attendance screen is not part of this code: a placeholder that takes COURSE_UNIT_ID and GROUP_NUMBER.
 */
class AttendanceFragment : Fragment()
