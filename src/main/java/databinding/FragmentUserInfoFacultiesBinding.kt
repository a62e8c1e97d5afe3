/*
 * Binds one faculty row of the user info screen, inflated into a parent on demand.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import pl.umcs.mobilny.R

class FragmentUserInfoFacultiesBinding(val root: View) {
    /**
     * Alias of root, so the whole row acts as the location layout.
     */
    val layoutLocation: View = root
    val textViewPrimary = root.findViewById<TextView>(R.id.textViewPrimary)
    val textViewSecondary = root.findViewById<TextView>(R.id.textViewSecondary)
    val imageViewFaculty = root.findViewById<ImageView>(R.id.imageViewFaculty)

    companion object {
        // Inflated unattached so root is the row itself, then added to parent only when attach is
        // set.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) = FragmentUserInfoFacultiesBinding(
                inflater.inflate(R.layout.fragment_user_info_faculties, parent, false).also { if (attach) parent?.addView(it) })
    }
}
