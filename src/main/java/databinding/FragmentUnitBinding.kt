/*
 * Holds typed references to the organisational unit screen's views, including the containers for
 * phone numbers and buildings.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import pl.umcs.mobilny.R

/**
 * With a private constructor, instances come only from inflate or bind, and every field is looked
 * up under root at construction.
 */
class FragmentUnitBinding private constructor(val root: View) {
    val scrollView: ScrollView = root.findViewById(R.id.scrollView)
    val imageViewTransparent: ImageView = root.findViewById(R.id.imageViewTransparent)
    val imageViewUnit: ImageView = root.findViewById(R.id.imageViewUnit)
    val textViewUnitName: TextView = root.findViewById(R.id.textViewUnitName)
    val textViewUnitAddress: TextView = root.findViewById(R.id.textViewUnitAddress)
    val layoutPhoneNumbers: LinearLayout = root.findViewById(R.id.layoutPhoneNumbers)
    val buildingLayout: LinearLayout = root.findViewById(R.id.buildingLayout)
    val textViewCampusName: TextView = root.findViewById(R.id.textViewCampusName)
    val textViewBuildingCodes: TextView = root.findViewById(R.id.textViewBuildingCodes)
    val textViewBuildingAddress: TextView = root.findViewById(R.id.textViewBuildingAddress)

    companion object {
        // attach goes to the inflater unchanged; when it is true the inflater returns parent,
        // which then becomes root.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            bind(inflater.inflate(R.layout.fragment_unit, parent, attach))

        fun bind(view: View) = FragmentUnitBinding(view)
    }
}
