/*
 * Holds the ordering state of a mobile card parsed from JSON: the reasons ordering or revoking is
 * refused, and the list of orders. Each property reads from a private ApiField delegate.
 */
package pl.edu.velvaro.mobilny.entities.cards

import java.io.Serializable

import json.JsonName

import pl.edu.velvaro.mobilny.entities.ApiField
import pl.edu.velvaro.mobilny.entities.LangDict

class MCard(
        @JsonName("why_cannot_order") private val apiWhyCannotOrder: ApiField<LangDict> = ApiField.EMPTY,
        @JsonName("why_cannot_revoke") private val apiWhyCannotRevoke: ApiField<LangDict> = ApiField.EMPTY,
        @JsonName("orders") private val apiOrders: ApiField<List<MCardOrder>> = ApiField.EMPTY
) : Serializable {

        val whyCannotOrder by apiWhyCannotOrder
        val whyCannotRevoke by apiWhyCannotRevoke
        val orders by apiOrders
}
