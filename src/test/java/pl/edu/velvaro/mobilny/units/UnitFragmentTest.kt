/*
 * Tests the unit screen opened with a UNIT_ID argument. The fixture has a unit with an HTML name,
 * a photo URL and three phone entries, a bare unit, and three buildings, two of them with a
 * location. The tests check the header, photo and phone rows, the error on an unknown id, map
 * markers and camera whichever of map and data is ready first, the building panel filled from a
 * tapped marker, and the dial intent.
 */
package pl.edu.velvaro.mobilny.units

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.edu.velvaro.mobilny.ScreenTest
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.umcs.mobilny.R

class UnitFragmentTest : ScreenTest() {
    private val data = """{"units":[{"id":"U1","name":{"en":"Faculty of <b>Physics</b>"},"postal_address":"1 Main St",
        "photo_url":"http://127.0.0.1:9/u.png","phone_numbers":[{"number":"555-1","comment":"Dean"},{"comment":"Fax"},{"number":"555-2"}]},
        {"id":"U2","name":{"en":"Lab"}}],
        "buildings":[{"id":"B1","unit_id":"U1","erp_id":"E1","name":{"en":"Main"},"campus_name":{"en":"North"},"postal_address":"2 Side St",
        "location":{"latitude":51.1,"longitude":22.5},"color":"#ff0000"},
        {"id":"B2","unit_id":"U1","name":{"en":"Annex"},"location":{"latitude":51.2,"longitude":22.6}},{"id":"B3","unit_id":"U1"}]}"""

    private fun openUnit(id: String): UnitFragment =
        open(UnitFragment().also { it.arguments = Bundle().apply { putString("UNIT_ID", id) } })

    private fun UnitFragment.text(id: Int) = requireView().findViewById<TextView>(id)

    /**
     * getMapAsync delivers the map through a callback, so the helper waits until it has been
     * called.
     */
    private fun UnitFragment.map(): GoogleMap {
        var map: GoogleMap? = null
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        waitUntil { map != null }
        return map!!
    }

    private fun UnitFragment.phones() = requireView().findViewById<ViewGroup>(R.id.layoutPhoneNumbers)

    @Test
    fun showsUnitFromApi() {
        launch(data)
        val unit = openUnit("U1")
        // The HTML markup in the unit name is shown as plain text.
        waitUntil { unit.text(R.id.textViewUnitName).text.toString() == "Faculty of Physics" }
        assertEquals("1 Main St", unit.text(R.id.textViewUnitAddress).text.toString())
        assertEquals(View.VISIBLE, unit.requireView().findViewById<View>(R.id.imageViewUnit).visibility)
        val rows = unit.phones()
        // The "Fax" entry has no number and gets no row, leaving two.
        assertEquals(2, rows.childCount)
        assertEquals("555-1", rows.getChildAt(0).findViewById<TextView>(R.id.textViewPhoneNumber).text.toString())
        assertEquals("Dean", rows.getChildAt(0).findViewById<TextView>(R.id.textViewPhoneDescription).text.toString())
        // The second row has no comment, so its description is hidden.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById<View>(R.id.textViewPhoneDescription).visibility)

        val lab = openUnit("U2")
        waitUntil { lab.text(R.id.textViewUnitName).text.toString() == "Lab" }
        // Without a photo URL the image is hidden; with one it stays visible.
        assertEquals(View.GONE, lab.requireView().findViewById<View>(R.id.imageViewUnit).visibility)
    }

    @Test
    fun unknownUnitShowsError() {
        launch(data)
        openUnit("nope")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // An id missing from the data gives the loading-error toast.
        assertEquals(activity.getString(R.string.error_loading), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun marksLocatedBuildingsWhicheverIsReadyFirst() {
        launch(data)
        val first = openUnit("U1").map()
        // Only B1 and B2 have a location, so B3 adds no marker.
        waitUntil { first.markers.size == 2 }
        assertEquals(listOf(LatLng(51.1, 22.5), LatLng(51.2, 22.6)), first.markers.map { it.position })
        // The camera ends on the last located building (B2) at zoom 15.
        assertEquals(LatLng(51.2, 22.6), first.camera!!.target)
        assertEquals(15F, first.camera!!.zoom)
        val second = openUnit("U1").map()
        // On the second opening the markers are already there once the map is ready, with no wait.
        // This covers the order where data arrives before the map.
        assertEquals(2, second.markers.size)
        assertEquals(LatLng(51.2, 22.6), second.camera!!.target)
    }

    @Test
    fun tappedMarkerFillsBuildingPanel() {
        launch(data)
        val unit = openUnit("U1")
        val map = unit.map()
        waitUntil { map.markers.size == 2 }
        val panel = unit.requireView().findViewById<View>(R.id.buildingLayout)
        map.markerClickListener!!.onMarkerClick(map.markers[0])
        assertEquals(View.VISIBLE, panel.visibility)
        // B1 has a campus name, so it shows "North". Its codes combine id and ERP id.
        assertEquals("North", unit.text(R.id.textViewCampusName).text.toString())
        assertEquals("ID: B1, ERP: E1", unit.text(R.id.textViewBuildingCodes).text.toString())
        assertEquals("2 Side St", unit.text(R.id.textViewBuildingAddress).text.toString())

        map.markerClickListener!!.onMarkerClick(map.markers[1])
        // B2 has no campus name and shows its building name there, and its codes line drops the
        // missing ERP part.
        assertEquals("Annex", unit.text(R.id.textViewCampusName).text.toString())
        assertEquals("ID: B2", unit.text(R.id.textViewBuildingCodes).text.toString())
        assertEquals(View.GONE, unit.text(R.id.textViewBuildingAddress).visibility)
        // The panel opens a geo intent for the building last selected.
        panel.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("geo:51.2,22.6?q=51.2,22.6(Annex)", intent.data.toString())

        // With the map_building_id feature removed, tapping a marker hides the codes line.
        FeaturesChecker.enabledFeatures.remove("map_building_id")
        map.markerClickListener!!.onMarkerClick(map.markers[0])
        assertEquals(View.GONE, unit.text(R.id.textViewBuildingCodes).visibility)
    }

    @Test
    fun phoneRowDials() {
        launch(data)
        val unit = openUnit("U1")
        waitUntil { unit.phones().childCount == 2 }
        // Row 1 is the third phone entry, since the entry without a number was skipped. Tapping it
        // dials that number.
        unit.phones().getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:555-2", intent.data.toString())
    }
}
