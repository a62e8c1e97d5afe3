/*
 * Click listeners for the survey screen: closing an alert and going back, opening course, group or
 * lecturer screens with ids from the survey, and composing mail to the lecturer. All navigation
 * goes through open. It packs string pairs into the new fragment's arguments and opens it through
 * the source fragment's parent manager.
 */
package surveylisteners

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import surveydata.SurveyModel
import util.MailComposer
import util.MessageHelper

class AlertDismissClickListener(private val fragment: Fragment, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        // The dialog is dismissed before navigating back, so it does not stay on screen over the
        // previous screen.
        dialog.dismiss()
        MessageHelper.navigateBack(fragment)
    }
}

private fun open(from: Fragment, screen: Fragment, vararg arguments: Pair<String, String?>) {
    // Null values are still stored, so the target fragment sees the key mapped to a null string.
    screen.arguments = Bundle().apply { arguments.forEach { putString(it.first, it.second) } }
    MessageHelper.openFragment(screen, from.parentFragmentManager)
}

class CourseNameClickListener(private val fragment: Fragment, private val model: SurveyModel) : View.OnClickListener {
    /**
     * Missing course data still navigates, sending null ids instead of skipping the navigation.
     */
    override fun onClick(view: View) =
        open(fragment, CourseFragment(), "COURSE_ID" to model.course?.courseId, "TERM_ID" to model.course?.termId)
}

class CourseIdClickListener(private val fragment: Fragment, private val model: SurveyModel) : View.OnClickListener {
    override fun onClick(view: View) = open(fragment, GroupFragment(),
        "COURSE_UNIT_ID" to model.course?.courseUnitId, "GROUP_NUMBER" to model.course?.groupNumber)
}

class PersonClickListener(private val fragment: Fragment, private val model: SurveyModel) : View.OnClickListener {
    override fun onClick(view: View) = open(fragment, UserDisplayFragment(), "USER_ID" to model.lecturer?.id)
}

class PersonMailClickListener(@Suppress("UNUSED_PARAMETER") person: PersonView, private val fragment: Fragment,
                              private val model: SurveyModel) : View.OnClickListener {
    /**
     * A lecturer without an email passes an empty address to the composer.
     */
    override fun onClick(view: View) = MailComposer.compose(fragment.requireContext(), model.lecturer?.email.orEmpty())
}
