/*
 * Opens a map at the given point, using the stored view's context for the launch.
 */
package listeners

import android.view.View
import util.Navigator

class LocationClickListener(private val view: View, private val lat: Float, private val lon: Float, private val label: String) : View.OnClickListener {
    override fun onClick(v: View?) = Navigator.openMap(lat, lon, label, view.context)
}
