/*
 * Click handlers that open course, profile and attendance screens. All of them go through open,
 * which fills a fresh fragment's arguments with string pairs and hands it to the given manager.
 */
package groupviews

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import groups.GroupDetails
import pl.edu.velvaro.mobilny.GroupsModule.AttendanceFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.umcs.mobilny.R
import util.MessageHelper

/**
 * The new Bundle replaces any arguments the screen had; a null value is stored as null under its
 * key.
 */
private fun open(screen: Fragment, fragmentManager: FragmentManager, vararg arguments: Pair<String, String?>) =
        MessageHelper.openFragment(screen.apply {
            this.arguments = Bundle().apply { arguments.forEach { putString(it.first, it.second) } }
        }, fragmentManager)

class GroupClick(private val fragment: Fragment, private val layout: View) : View.OnClickListener {
    override fun onClick(v: View?) = open(CourseFragment(), fragment.parentFragmentManager,
            "COURSE_ID" to layout.getTag(R.id.course_id) as String?, "TERM_ID" to layout.getTag(R.id.term_id) as String?)
}

class PersonClick(private val fragment: Fragment, private val person: User) : View.OnClickListener {
    override fun onClick(v: View?) = openProfile(person, fragment.parentFragmentManager)
}

fun openProfile(person: User, fragmentManager: FragmentManager) = open(UserDisplayFragment(), fragmentManager, "USER_ID" to person.id)

class AttendanceClick(private val fragment: Fragment, private val group: GroupDetails) : View.OnClickListener {
    // COURSE_UNIT_ID is forwarded from the current fragment's own arguments.
    override fun onClick(v: View?) = open(AttendanceFragment(), fragment.parentFragmentManager,
            "COURSE_UNIT_ID" to fragment.arguments?.getString("COURSE_UNIT_ID"), "GROUP_NUMBER" to group.groupNumber)
}
