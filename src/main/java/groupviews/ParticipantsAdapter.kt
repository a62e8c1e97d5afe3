/*
 * Lists group participants as plain text rows that open the tapped person's profile.
 */
package groupviews

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.FragmentManager
import pl.edu.velvaro.mobilny.entities.users.User
import pl.umcs.mobilny.R

class ParticipantItem(val user: User, context: Context) {
    /**
     * Built once per item, with missing names as empty strings; ArrayAdapter shows toString, so
     * this is the row text.
     */
    private val name = context.getString(R.string.fragment_group_participant_name, user.lastName.orEmpty(), user.firstName.orEmpty())

    override fun toString() = name
}

class ParticipantsAdapter(context: Context, private val fragmentManager: FragmentManager, items: Array<ParticipantItem>) :
        ArrayAdapter<ParticipantItem>(context, android.R.layout.simple_list_item_1, items) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            super.getView(position, convertView, parent).apply {
                // Set on every getView because rows are recycled and must open the user at their
                // current position.
                setOnClickListener { openProfile(getItem(position)!!.user, fragmentManager) }
            }
}
