/*
 * Click listeners that pass a building's coordinates to the map navigator or a phone number to the
 * dialer.
 */
package pl.edu.velvaro.mobilny.units

import android.view.View
import androidx.fragment.app.Fragment
import util.Navigator

/** The building screen is not in this code: opens the map app at the building. */
class BuildingClickListener(private val fragment: Fragment, private val building: BuildingModel) : View.OnClickListener {
    override fun onClick(view: View) {
        // A building without a location ignores the click.
        building.location?.let { Navigator.openMap(it.latitude, it.longitude, building.name, fragment.context) }
    }
}

class PhoneClickListener(private val number: String, private val view: View) : View.OnClickListener {
    /**
     * Uses the context of the view given at construction, not of the clicked view.
     */
    override fun onClick(clicked: View) = Navigator.dial(number, view.context)
}
