/*
 * JSON-mapped organizational unit with a localized name, address, photo, phone list and buildings.
 * Missing lists default to empty.
 */
package pl.edu.velvaro.mobilny.units

import json.JsonName
import pl.edu.velvaro.mobilny.entities.LangDict
import state.ModelState
import util.text

class UnitModel(
    @JsonName("name") val names: LangDict? = null,
    @JsonName("postal_address") val address: String? = null,
    @JsonName("photo_url") val photoUrl: String? = null,
    @JsonName("phone_numbers") val phones: List<Phone> = emptyList(),
    val buildings: List<BuildingModel> = emptyList()
) : ModelState {
    val name get() = names.text()
    /**
     * Pairs each number with its comment, and either one may be null.
     */
    val phoneNumbers get() = phones.map { it.number to it.comment }

    /**
     * An empty photo URL is treated like a missing one and yields null.
     */
    fun imageUrl() = photoUrl?.takeIf { it.isNotEmpty() }

    class Phone(val number: String? = null, val comment: String? = null)
}
