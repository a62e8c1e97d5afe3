/* Stand-in for the Google Maps SDK (not served here): keeps markers and camera, draws nothing. */
package com.google.android.gms.maps.model

/**
 * Stores its values as given; the SDK's LatLng clamps latitude and wraps longitude.
 */
data class LatLng(val latitude: Double, val longitude: Double)

class Marker(val position: LatLng)

class MarkerOptions {
    var target: LatLng? = null
        private set

    fun position(latLng: LatLng) = apply { target = latLng }
}
