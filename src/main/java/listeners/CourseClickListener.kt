/*
 * Dismisses the dialog and opens the group screen for the given course unit and group.
 */
package listeners

import androidx.fragment.app.DialogFragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class CourseClickListener(courseId: String, groupId: String, dialog: DialogFragment) :
        OpenScreenClickListener(dialog, ::GroupFragment, "COURSE_UNIT_ID" to courseId, "GROUP_NUMBER" to groupId)
