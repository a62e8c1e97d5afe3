package listeners

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import util.MessageHelper

/** Closes the dialog and opens the activity's class group. */
class CourseClickListener(
        private val courseId: String,
        private val groupId: String,
        private val dialog: DialogFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragmentManager = dialog.parentFragmentManager
        dialog.dismiss()
        MessageHelper.openFragment(GroupFragment().apply {
            arguments = Bundle().apply {
                putString("COURSE_UNIT_ID", courseId)
                putString("GROUP_NUMBER", groupId)
            }
        }, fragmentManager)
    }
}
