/* Stand-in for the Google Maps SDK (not served here): keeps markers and camera, draws nothing. */
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

/**
 * The SDK's CameraUpdate is opaque; this one exposes its target and zoom.
 */
class CameraUpdate(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}
