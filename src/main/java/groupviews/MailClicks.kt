/*
 * Click handlers that open a mail composer, either for all group participants or for one lecturer.
 */
package groupviews

import android.view.View
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.entities.users.User
import util.MailComposer

class GroupMailClick(private val fragment: GroupFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val group = fragment.viewModel.groupDetails.value ?: return
        // Participants without email are skipped; the rest are comma-joined into one recipient
        // string.
        MailComposer.compose(fragment.requireContext(), group.participants.mapNotNull { it.email }.joinToString(","))
    }
}

class LecturerMailClick(private val view: View, fragment: GroupFragment, private val lecturer: User) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        // Nothing opens when the lecturer has no email.
        lecturer.email?.let { MailComposer.compose(view.context, it) }
    }
}
