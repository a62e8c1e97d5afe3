/*
 * Switches the group screen between upcoming and all meetings; the two subclasses fix which filter
 * a click selects.
 */
package groupviews

import android.view.View
import android.widget.TextView
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

open class MeetingsFilterClick(
        private val fragment: GroupFragment,
        private val incomingFilter: TextView,
        private val allFilter: TextView,
        private val addMeetingsButton: View,
        private val showAll: Boolean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        incomingFilter.isSelected = !showAll
        allFilter.isSelected = showAll
        // INVISIBLE keeps the button's space so the layout doesn't shift; adding meetings is
        // offered only in the all view.
        addMeetingsButton.visibility = if (showAll) View.VISIBLE else View.INVISIBLE
        // Nothing is redrawn until group details have loaded.
        fragment.viewModel.groupDetails.value?.let { fragment.populateMeetings(it, showAll) }
    }
}

class AllFilterClick(fragment: GroupFragment, incomingFilter: TextView, allFilter: TextView, addMeetingsButton: View) :
        MeetingsFilterClick(fragment, incomingFilter, allFilter, addMeetingsButton, true)

class IncomingFilterClick(fragment: GroupFragment, incomingFilter: TextView, allFilter: TextView, addMeetingsButton: View) :
        MeetingsFilterClick(fragment, incomingFilter, allFilter, addMeetingsButton, false)
