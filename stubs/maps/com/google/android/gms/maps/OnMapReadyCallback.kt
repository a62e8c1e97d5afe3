/* Stand-in for the Google Maps SDK (not served here): keeps markers and camera, draws nothing. */
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
