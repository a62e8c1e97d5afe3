package pl.edu.velvaro.mobilny.course

import androidx.fragment.app.Fragment

/**
 * The course screen is not part of this code: a placeholder that takes COURSE_ID and TERM_ID.
 */
class CourseFragment : Fragment()
