/* Stand-in for the Google Maps SDK (not served here): keeps markers and camera, draws nothing. */
package com.google.android.gms.maps

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

/**
 * Builds no view, while the SDK's fragment displays a map.
 */
class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    /** The map is ready on a later pass of the main looper, as the SDK's is after loading. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
