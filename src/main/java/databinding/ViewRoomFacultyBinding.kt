/*
 * Binds a faculty row of the room screen, holding its name text and logo image.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import pl.umcs.mobilny.R

class ViewRoomFacultyBinding(val root: View) {
    val textViewFacultyName: TextView = root.findViewById(R.id.textViewFacultyName)
    val imageViewFaculty: ImageView = root.findViewById(R.id.imageViewFaculty)

    companion object {
        // With attach true the inflater returns parent, which then becomes root.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
                ViewRoomFacultyBinding(inflater.inflate(R.layout.view_room_faculty, parent, attach))
    }
}
