/*
 * JSON-mapped building data with localized names, an optional location and a display color parsed
 * from a hex code.
 */
package pl.edu.velvaro.mobilny.units

import android.graphics.Color
import json.JsonName
import pl.edu.velvaro.mobilny.entities.LangDict
import util.text

class BuildingModel(
    val id: String? = null,
    @JsonName("erp_id") val erpId: String? = null,
    @JsonName("name") val names: LangDict? = null,
    @JsonName("campus_name") val campusNames: LangDict? = null,
    @JsonName("postal_address") val address: String? = null,
    val location: Location? = null,
    @JsonName("color") val colorCode: String = "#3F51B5"
) {
    val name get() = names.text()
    val campusName get() = campusNames?.text()
    /**
     * parseColor throws IllegalArgumentException for a malformed code. The getter re-parses the
     * code on every access.
     */
    val color get() = Color.parseColor(colorCode)

    /**
     * Missing coordinates default to 0.0.
     */
    class Location(val latitude: Double = 0.0, val longitude: Double = 0.0)
}
