/*
 * Shows a unit's name, address, optional photo and tappable phone numbers, and places its
 * buildings as markers on an embedded Google map. Model binding and map readiness may finish in
 * either order: bindModel adds markers only once onMapReady has run, and onMapReady adds them from
 * the view model's current unit if one is already loaded. Markers are kept keyed by building so
 * that a marker tap can find its building and fill the panel below the map.
 */
package pl.edu.velvaro.mobilny.units

import android.annotation.SuppressLint
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.squareup.picasso.Picasso

import databinding.FragmentUnitBinding

import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.umcs.mobilny.R

class UnitFragment : UsosFragment<UnitModel, UnitViewModel>(UnitViewModel::class),
    OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    override val titleRes: Int = R.string.fragment_search_units_title
    override val navigationItemId = R.id.nav_none

    private lateinit var binding: FragmentUnitBinding
    private lateinit var map: GoogleMap
    /**
     * Rebuilt by addBuildingMarkers; onMarkerClick searches its values to map a tapped marker back
     * to its building.
     */
    private var markersByBuilding: MutableMap<BuildingModel, Marker> = hashMapOf()
    /**
     * Set only in onMapReady; guards use of the lateinit map, which throws if read before
     * assignment.
     */
    private var mapReady = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUnitBinding.inflate(inflater, container, false)
        // The cast throws if the layout holds no SupportMapFragment under this id.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // Keeps the scroll view from taking over gestures meant for the map
        binding.imageViewTransparent.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_UP -> binding.scrollView.requestDisallowInterceptTouchEvent(false)
                // Returning false lets the touch fall through the overlay to the map underneath,
                // while the scroll view is barred from intercepting it.
                MotionEvent.ACTION_DOWN -> {
                    binding.scrollView.requestDisallowInterceptTouchEvent(true)
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_MOVE -> {
                    binding.scrollView.requestDisallowInterceptTouchEvent(true)
                    return@setOnTouchListener false
                }
            }
            // UP and any other action, such as CANCEL, are consumed here; only UP lets the scroll
            // view intercept again.
            true
        }
        // The map arrives later through onMapReady.
        mapFragment.getMapAsync(this)
        return binding.root
    }

    override fun bindModel(model: UnitModel) {
        binding.textViewUnitName.text = fromHtml(model.name)
        binding.textViewUnitAddress.text = model.address ?: ""

        // The image view is shown only when imageUrl gives a path; otherwise it is hidden.
        model.imageUrl()?.let { imagePath ->
            binding.imageViewUnit.visible = true
            Picasso.get().load(imagePath).into(binding.imageViewUnit)
        } ?: run {
            binding.imageViewUnit.visible = false
        }

        // Each entry inflates one row that is appended to layoutPhoneNumbers.
        for (phoneNo in model.phoneNumbers) {
            val (number, description) = phoneNo

            val view = layoutInflater.inflate(R.layout.fragment_common_phone_number, binding.layoutPhoneNumbers, false)

            // Entries with a null number get no row.
            if (view != null && number != null) {
                view.findViewById<TextView>(R.id.textViewPhoneNumber).text = number
                val textViewDescription = view.findViewById<TextView>(R.id.textViewPhoneDescription)
                // A null or empty description hides the description line rather than showing a
                // blank.
                if (description == null || description.isEmpty()) {
                    textViewDescription.visible = false
                } else {
                    textViewDescription.text = description
                    textViewDescription.visible = true
                }
                view.setOnClickListener(PhoneClickListener(number, view))
                binding.layoutPhoneNumbers.addView(view)
            }
        }
        // If the map is not ready yet, onMapReady adds the markers from the view model instead.
        if (mapReady) {
            addBuildingMarkers(model)
        }
    }

    private fun addBuildingMarkers(model: UnitModel) {
        // context!! throws if the fragment is not attached.
        val markerDrawable = ContextCompat.getDrawable(context!!, R.drawable.marker) as LayerDrawable
        val markerIcon = DrawableCompat.wrap(markerDrawable.findDrawableByLayerId(R.id.itemMarker))
        // Clears the building lookup before it is rebuilt for this model.
        markersByBuilding.clear()
        for (building in model.buildings) {
            // Buildings without a location get no marker and cannot be selected.
            building.location?.let { location ->
                markerIcon.setTint(building.color)
                markerDrawable.setDrawableByLayerId(R.id.itemMarker, markerIcon)

                val markerOptions = MarkerOptions()
                markerOptions.position(LatLng(location.latitude, location.longitude))
                val marker = map.addMarker(markerOptions)

                markersByBuilding[building] = marker
                // The camera moves at zoom 15 for each building in turn, so it ends on the last
                // building that has a location.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 15F))
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        mapReady = true

        googleMap.setOnMarkerClickListener(this@UnitFragment)

        val mapSettings = map.uiSettings
        mapSettings.isMapToolbarEnabled = true

        // Covers the case where the model was bound before the map was ready.
        viewModel.unitModel.value?.let {
            addBuildingMarkers(it)
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Reverse lookup by value; a marker not in the map leaves the panel unchanged.
        val markersForBuilding = markersByBuilding.filterValues { it == marker }
        markersForBuilding.keys.firstOrNull()?.let { buildingModel ->
            binding.buildingLayout.visibility = VISIBLE
            binding.buildingLayout.setOnClickListener(BuildingClickListener(this, buildingModel))
            binding.textViewCampusName.text = fromHtml(buildingModel.campusName ?: buildingModel.name)

            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
                // Each code line is built only when its value is non-empty. For example, id and
                // erpId both set give the two formatted strings joined by ", ", only erpId gives
                // just the erp line, and neither gives empty text, which hides the view.
                val id = if ((buildingModel.id ?: "").isNotEmpty())
                    context!!.getString(R.string.fragment_map_building_id, buildingModel.id) else ""
                val erp = if ((buildingModel.erpId ?: "").isNotEmpty())
                    context!!.getString(R.string.fragment_map_building_erp, buildingModel.erpId) else ""

                val codes = listOf(id, erp).filter { str -> str.isNotEmpty() }
                binding.textViewBuildingCodes.text = TextUtils.join(", ", codes)
                binding.textViewBuildingCodes.visibility = if (binding.textViewBuildingCodes.text.isEmpty()) GONE else VISIBLE
            } else {
                binding.textViewBuildingCodes.visibility = GONE
            }

            // A missing or empty address hides the address line.
            if ((buildingModel.address ?: "").isNotEmpty()) {
                binding.textViewBuildingAddress.text = buildingModel.address
                binding.textViewBuildingAddress.visibility = VISIBLE
            } else {
                binding.textViewBuildingAddress.visibility = GONE
            }
        }
        // Returning false keeps the map's default marker-click behaviour.
        return false
    }

}
