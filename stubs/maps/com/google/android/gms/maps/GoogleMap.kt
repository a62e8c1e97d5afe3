/* Stand-in for the Google Maps SDK (not served here): keeps markers and camera, draws nothing. */
package com.google.android.gms.maps

import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap {
    val markers = mutableListOf<Marker>()
    var camera: CameraUpdate? = null
        private set
    var markerClickListener: OnMarkerClickListener? = null
        private set
    val uiSettings = UiSettings()

    fun addMarker(options: MarkerOptions): Marker = Marker(options.target!!).also { markers += it }

    fun moveCamera(update: CameraUpdate) {
        camera = update
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }
}

class UiSettings {
    /**
     * Starts false here, while the SDK enables the map toolbar by default.
     */
    var isMapToolbarEnabled = false
}
